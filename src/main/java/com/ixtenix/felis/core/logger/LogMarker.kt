/*
 * One slf4j marker per Felis area, passed with log calls so output can be filtered by area, as
 * UidProvider does with uid.
 */
package com.ixtenix.felis.core.logger

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * slf4j markers of the Felis areas.
 */
object LogMarker {
    val advertisingId: Marker = MarkerFactory.getMarker("AdvertisingId")
    val environmentInfo: Marker = MarkerFactory.getMarker("EnvironmentInfo")
    val o7Analytics: Marker = MarkerFactory.getMarker("O7Analytics")
    val remoteConfig: Marker = MarkerFactory.getMarker("RemoteConfig")
    val uid: Marker = MarkerFactory.getMarker("Uid")
}

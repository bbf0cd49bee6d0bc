/*
 * Read-only facts used by request params and analytics; EnvironmentInfoInternal adds
 * setPlatformSuffix and is the type the object graph holds.
 */
package com.ixtenix.felis.core.info

import com.ixtenix.felis.advertisingid.AdvertisingIdInfo

/**
 * What the app knows of itself, the device and the user.
 */
interface EnvironmentInfo {
    val appId: String
    val appStoreId: String
    val libraryVersion: String
    val appToken: String
    val internalStoragePath: String
    val appVersionCode: Long
    val appVersionName: String
    val userAgentName: String
    val advertisingIdInfo: AdvertisingIdInfo?
    val platform: String
    /**
     * Nullable. Request params send an empty string in its place, while waitForUid returns a
     * non-null String.
     */
    val uid: String?
    val appLanguage: String
    val localeCode: String
    val countryCode: String
    val deviceInfo: DeviceInfo

    suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo?

    suspend fun waitForUid(): String
}

interface EnvironmentInfoInternal : EnvironmentInfo {
    fun setPlatformSuffix(suffix: String)
}

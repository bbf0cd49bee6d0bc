/*
 * Holds the advertising id as read by AdvertisingIdRetriever.
 */
package com.ixtenix.felis.advertisingid

data class AdvertisingIdInfo(val id: String)

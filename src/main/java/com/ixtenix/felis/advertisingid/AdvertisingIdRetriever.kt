package com.ixtenix.felis.advertisingid

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.logger.LogMarker

/**
 * Reads the advertising id from the platform's advertising-id service; null when it fails.
 */
class AdvertisingIdRetriever {
    /**
     * Callers must run this off the main thread, because the platform client blocks while it
     * reaches the service. Any exception becomes a logged warning.
     */
    fun retrieveInfo(context: Context): AdvertisingIdInfo? = try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        AdvertisingIdInfo(info.id)
    } catch (e: Exception) {
        logger().warn(LogMarker.advertisingId, "Advertising ID unavailable", e)
        null
    }
}

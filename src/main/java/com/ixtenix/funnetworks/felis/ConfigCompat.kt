/*
 * Exposes the FelisCore configuration to Java callers as static functions. Plain getters run the
 * suspending config reads on the calling thread through runBlockingWithTimeout, and those reads
 * give null when they exceed the two-second limit. The LiveData variants instead hand a getter
 * lambda to the config's subscribeTo. No state is kept here, and each call fetches
 * FelisCore.getConfig() anew.
 */
package com.ixtenix.funnetworks.felis

import androidx.lifecycle.LiveData
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.DeviceInfo
import com.ixtenix.felis.core.config.domain.General
import com.ixtenix.felis.core.config.domain.NativeAppConfig
import com.ixtenix.felis.core.config.domain.ServiceUrls
import com.ixtenix.felis.core.config.domain.UserSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

object ConfigCompat {

    /**
     * runBlocking holds whichever thread calls this, including the main thread, until the read
     * finishes or times out.
     */
    @JvmStatic
    fun getRawData(): String? = runBlockingWithTimeout { FelisCore.getConfig().getRawData() }

    @JvmStatic
    fun getRawDataLiveData(): LiveData<String?> = FelisCore.getConfig().subscribeTo { getRawData() }

    @JvmStatic
    fun getAdsLiveData(): LiveData<Ads?> = FelisCore.getConfig().subscribeTo { getAds() }

    @JvmStatic
    fun getTimeStamp(): Long? = runBlockingWithTimeout { FelisCore.getConfig().getTimeStamp() }

    @JvmStatic
    fun getUserSupport(): UserSupport? = runBlockingWithTimeout { FelisCore.getConfig().getUserSupport() }

    @JvmStatic
    fun getServiceUrls(): ServiceUrls? = runBlockingWithTimeout { FelisCore.getConfig().getServiceUrls() }

    @JvmStatic
    fun getDeviceInfo(): DeviceInfo? = runBlockingWithTimeout { FelisCore.getConfig().getDeviceInfo() }

    @JvmStatic
    fun getDeviceInfoLiveData(): LiveData<DeviceInfo?> = FelisCore.getConfig().subscribeTo { getDeviceInfo() }

    @JvmStatic
    fun getNativeAppConfig(): NativeAppConfig? = runBlockingWithTimeout { FelisCore.getConfig().getNativeAppConfig()}

    @JvmStatic
    fun getGeneral(): General? = runBlockingWithTimeout { FelisCore.getConfig().getGeneral() }

    /**
     * True is the default both when the analytics section or its flag is absent and when the read
     * times out.
     */
    @JvmStatic
    fun isEventsBatchingEnabled(): Boolean =
        runBlockingWithTimeout { FelisCore.getConfig().getAnalytics()?.isEventsBatchingEnabled ?: true } ?: true

    // Blocks the caller for at most 2 seconds; yields null on timeout
    private fun <T> runBlockingWithTimeout(block: suspend CoroutineScope.() -> T?): T? = runBlocking {
        // A block that itself returns null looks the same as a timeout to callers.
        withTimeoutOrNull(2000L, block = block)
    }
}

/*
 * Wraps the repository with section getters that return null when no config is loaded. It adds a
 * refresh passthrough and a subscription that evaluates a block again on each config update.
 * Blocks run in the supplied coroutine scope and post their results to the returned LiveData.
 */
package com.ixtenix.felis.core.config

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.Analytics
import com.ixtenix.felis.core.config.domain.ConfigEvent
import com.ixtenix.felis.core.config.domain.DeviceInfo
import com.ixtenix.felis.core.config.domain.General
import com.ixtenix.felis.core.config.domain.NativeAppConfig
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.config.domain.ServiceUrls
import com.ixtenix.felis.core.config.domain.UserSupport
import com.ixtenix.felis.core.util.ConfigEventSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The current remote config's sections, read from the repository.
 */
class Config(val repository: RemoteConfigRepository, private val scope: CoroutineScope) {

    suspend fun getRawData(): String? = repository.getRawData()
    suspend fun getTimeStamp(): Long? = repository.getConfig()?.timeStamp
    suspend fun getUserSupport(): UserSupport? = repository.getConfig()?.userSupport
    suspend fun getServiceUrls(): ServiceUrls? = repository.getConfig()?.serviceUrls
    suspend fun getDeviceInfo(): DeviceInfo? = repository.getConfig()?.deviceInfo
    suspend fun getNativeAppConfig(): NativeAppConfig? = repository.getConfig()?.nativeAppConfig
    suspend fun getGeneral(): General? = repository.getConfig()?.general
    /** Without a config, no group is active. */
    suspend fun getAnalytics(): Analytics = repository.getConfig()?.analytics ?: Analytics(emptyList(), null)
    suspend fun getAds(): Ads? = repository.getConfig()?.ads

    fun refresh(reason: RefreshReason? = null) = repository.refresh(reason)

    /** The block's value now and again after every config update. */
    fun <T> subscribeTo(block: suspend Config.(Config) -> T): LiveData<T> {
        val data = ConfigEventSource<T>()
        // Each load launches a new coroutine, so loads that overlap may post their results in the
        // order they finish rather than the order they started.
        val load = { scope.launch { data.postValue(block(this@Config, this@Config)) } }
        // The first value is computed right away, before any update event arrives.
        load()
        // observeForever must be called on the main thread, so the registration is posted there.
        // Nothing here removes the observer, so it stays attached to the repository's events.
        Handler(Looper.getMainLooper()).post {
            repository.getEvents().observeForever { if (it == ConfigEvent.Update) load() }
        }
        return data
    }
}

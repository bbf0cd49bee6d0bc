/*
 * Holds the app's remote config in memory as a parsed snapshot plus the raw JSON it came from.
 * initialize loads the cached JSON in a background job and registers for process lifecycle events,
 * so each app resume starts a refresh and listens for connectivity. refresh runs on the main
 * dispatcher and calls fetchConfig, which downloads, parses and caches the config, stores
 * timestamps and posts ConfigEvent values. Ad providers are then downloaded separately and merged
 * into the raw JSON. Refresh reasons are persisted in metadata; a pending reason forces a download
 * and a follow-up refresh.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.analytics.Analytics
import com.ixtenix.felis.core.config.analytics.RemoteConfigAnalyticsEvents
import com.ixtenix.felis.core.config.domain.ConfigEvent
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.config.dto.RemoteConfigData
import com.ixtenix.felis.core.di.qualifiers.AppScope
import com.ixtenix.felis.core.di.qualifiers.DefaultDispatcher
import com.ixtenix.felis.core.di.qualifiers.MainDispatcher
import com.ixtenix.felis.core.identity.uid.UidProvider
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.logger.LogMarker
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.net.common.JsonParser
import com.ixtenix.felis.core.net.common.NetworkException
import com.ixtenix.felis.core.networking.servicediscovery.ServiceDiscoveryInternal
import com.ixtenix.felis.core.remote.ConfigMetadataStore
import com.ixtenix.felis.core.remote.ConfigNetwork
import com.ixtenix.felis.core.remote.RawConfigCache
import com.ixtenix.felis.core.remote.mapper.ConfigMapper
import com.ixtenix.felis.core.remote.model.RemoteConfigSnapshot
import com.ixtenix.felis.core.util.ConfigEventSource
import com.ixtenix.felis.core.util.LoggedTaskRunner
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.slf4j.Logger

/**
 * Implements LifecycleObserver and ConnectivityListener so this same instance gets pause/resume
 * callbacks and connection-restored calls.
 */
class RemoteConfigRepositoryImpl @Inject constructor(
    private val network: ConfigNetwork,
    private val metadata: ConfigMetadataStore,
    private val mapper: ConfigMapper,
    private val jsonParser: JsonParser,
    private val connectivityObserver: ConnectivityObserver,
    private val cache: RawConfigCache,
    private val uidRetriever: Lazy<UidProvider>,
    private val environmentInfo: Lazy<EnvironmentInfo>,
    private val serviceDiscovery: Lazy<ServiceDiscoveryInternal>,
    private val analytics: Lazy<Analytics>,
    @AppScope private val scope: CoroutineScope,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) : RemoteConfigRepository, LifecycleObserver, ConnectivityObserver.ConnectivityListener {

    /**
     * Set and cleared only inside refresh's main-dispatcher coroutine; while true, later refresh
     * calls store their reason and return without downloading.
     */
    private var refreshing: Boolean = false
    /**
     * Non-null only while the cache-loading coroutine from initialize runs, and null before
     * initialize, so initCache waits only during that window.
     */
    private var initJob: Job? = null
    /**
     * Always assigned together with config; holds the exact text config was parsed from, including
     * any merged "nAC" object.
     */
    private var rawConfig: String? = null
    private var config: RemoteConfigSnapshot? = null
    /**
     * When null, refreshAdProviders falls back to the providers refresh interval in the current
     * config's ads section.
     */
    private var adProvidersCacheTime: Long? = null
    private val logger: Logger = logger()
    private val eventSource = ConfigEventSource<ConfigEvent>()

    /**
     * Stops connectivity callbacks in the background so a restored connection there does not start
     * a refresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onAppPause() {
        connectivityObserver.removeListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppResume() {
        connectivityObserver.addListener(this)
        refresh()
    }

    /**
     * error throws IllegalStateException when the parser yields null; every caller catches
     * Exception around this.
     */
    private fun parseResponse(response: String, responseTimeStamp: Long): RemoteConfigSnapshot {
        val data = jsonParser.parse(RemoteConfigData::class.java, response)
            ?: error("Can't parse response from backend: $response")
        return mapper.map(data, responseTimeStamp)
    }

    /**
     * Only raises the stored reason's priority: with a stored priority of 2, a new reason of
     * priority 1 is ignored and one of priority 3 replaces it; a null reason changes nothing.
     */
    private fun applyRefreshReason(reason: RefreshReason?) {
        reason ?: return
        val priorRefreshReason = metadata.getRefreshReason()
        if (priorRefreshReason == null || reason.priority > priorRefreshReason.priority) {
            metadata.setRefreshReason(reason)
        }
    }

    /**
     * Waits for the initial cache load so a caller does not get null just because loading is still
     * running.
     */
    override suspend fun getConfig(): RemoteConfigSnapshot? {
        initCache()
        return config
    }

    override fun getEvents(): LiveData<ConfigEvent> {
        return eventSource
    }

    override suspend fun getRawData(): String? {
        initCache()
        return rawConfig
    }

    override fun initialize() {
        initJob = scope.launch {
            val rawJson = cache.load()
            if (rawJson != null) {
                try {
                    val timestamp = metadata.getConfigTimestamp()
                    config = parseResponse(rawJson, timestamp)
                    rawConfig = rawJson
                } catch (e: Exception) {
                    config = null
                    rawConfig = null
                    analytics.get().logEvent(RemoteConfigAnalyticsEvents.ParseError(serviceDiscovery.get().appBaseUrl, e))
                    if (analytics.get().isGroupActive("promo-error-details"))
                        analytics.get().logEvent(RemoteConfigAnalyticsEvents.ParseErrorDetails(serviceDiscovery.get().appBaseUrl, e))
                }
            }
            // Clearing the job lets later initCache calls return at once.
            initJob = null
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun refresh(reason: RefreshReason?) {
        scope.launch(mainDispatcher) {
            // The reason is saved before the guard, so even a skipped refresh leaves it for the
            // running or next one.
            applyRefreshReason(reason)
            if (refreshing || !connectivityObserver.isConnected())
                return@launch
            refreshing = true
            val updated = fetchConfig()
            // With a reason still pending, ad providers wait for the follow-up refresh below.
            if (updated && metadata.getRefreshReason() == null)
                refreshAdProviders()
            // Reset before the follow-up call so that call is not stopped by its own guard.
            refreshing = false
            if (updated && metadata.getRefreshReason() != null)
                refresh()
        }
    }

    override fun setAdProvidersMaxCacheTime(maxCacheTime: Long?) {
        logger.debug(LogMarker.remoteConfig, "Override max ad providers cache time to: $maxCacheTime")
        adProvidersCacheTime = maxCacheTime
    }

    override fun setMaxCacheTime(maxCacheTime: Long?) {
        cache.setMaxCacheTime(maxCacheTime)
    }

    /**
     * Stores a UID generated by the backend and triggers a new refresh.
     * Returns true if the snapshot contained such a UID.
     */
    suspend fun applyGeneratedUid(snapshot: RemoteConfigSnapshot): Boolean {
        val uid = snapshot.generatedUid ?: return false
        logger.debug(LogMarker.remoteConfig, "Got generated UID from BE: '$uid'")
        uidRetriever.get().saveGeneratedUid(uid)
        // Called from fetchConfig inside refresh, so refreshing is true and this call only stores
        // NewUid; fetchConfig then returns true, and refresh sees the pending reason and refreshes
        // again, downloading with the new UID.
        refresh(RefreshReason.NewUid)
        return true
    }

    /**
     * Downloads the ad providers ("nAC") and merges them into the raw config
     * once the ad providers cache time has expired.
     */
    suspend fun refreshAdProviders() {
        withContext(defaultDispatcher) {
            val timeSinceLastRefresh = System.currentTimeMillis() - metadata.getAdProvidersTimestamp()
            // getConfig waits for the cache load before the interval is read.
            val maxCacheTime = adProvidersCacheTime ?: getConfig()?.ads?.providersRefreshInterval
            // Example: last refresh at 1,000,000 ms, now 1,300,000, so 300,000 have passed; with a
            // max of 600,000 it returns early. A null max skips the refresh entirely.
            if (maxCacheTime == null || timeSinceLastRefresh < maxCacheTime)
                return@withContext

            logger.debug(LogMarker.remoteConfig, "Refreshing ad providers...")
            try {
                val adProvidersResponse = network.downloadAdProviders(metadata.getConfigTimestamp()).string()
                // Without a raw config there is nothing to merge into, so the download is
                // discarded.
                val rawJson = rawConfig ?: return@withContext
                val configJson = JSONObject(rawJson)
                val adProvidersJson = JSONObject(adProvidersResponse)
                // optJSONObject gives null when the response lacks "nAC", and org.json's put with
                // a null value removes the key.
                configJson.put("nAC", adProvidersJson.optJSONObject("nAC"))

                val json = configJson.toString()
                // Re-parsed with the stored config timestamp, not the current time, so the
                // snapshot keeps its download time.
                config = parseResponse(json, metadata.getConfigTimestamp())
                rawConfig = json
                logger.debug(LogMarker.remoteConfig, "Ad providers downloaded successfully")
                cache.save(json)
                // Stamped only after parsing and saving succeed; any failure is logged and
                // swallowed, so the caller's refresh still completes.
                metadata.setAdProvidersTimestamp(System.currentTimeMillis())
            } catch (e: Exception) {
                logger.error(LogMarker.remoteConfig, "Refreshing ad providers failed", e)
            }
        }
    }

    /**
     * Fires only while resumed, since the listener is removed on pause.
     */
    override fun onConnectivityRestored() {
        refresh()
    }

    /**
     * Fetches the config from network to cache.
     * Returns true in case of success or no need to update, otherwise false.
     */
    suspend fun fetchConfig(): Boolean = withContext(defaultDispatcher) {
        initCache() // Make sure init cache has finished

        // Check with current cache first; a pending refresh reason always downloads
        if (rawConfig != null && cache.isValid() && metadata.getRefreshReason() == null)
            return@withContext true

        // Waits for the UID before the reason is read and the request is sent.
        waitForUid()

        val refreshReason = metadata.getRefreshReason()
        eventSource.postValue(ConfigEvent.DownloadStarted)

        // Only NetworkException is caught here and turned into UpdateFailed and false.
        val (url, body) = try {
            network.downloadConfig(getConfig(), metadata.getConfigTimestamp(), refreshReason)
        } catch (e: NetworkException) {
            eventSource.postValue(ConfigEvent.UpdateFailed(e))
            return@withContext false
        }
        // Taken after the response arrives; used below as both the config and ad providers
        // timestamp.
        val responseTimeStamp = System.currentTimeMillis()
        val json = body.string()

        val configSnapshot = try {
            parseResponse(json, responseTimeStamp)
        } catch (e: Exception) {
            eventSource.postValue(ConfigEvent.UpdateFailed(e))
            analytics.get().logEvent(RemoteConfigAnalyticsEvents.ParseError(url, e))
            if (analytics.get().isGroupActive("promo-error-details"))
                analytics.get().logEvent(RemoteConfigAnalyticsEvents.ParseErrorDetails(url, e))
            return@withContext false
        }

        val isGeneratedUid = applyGeneratedUid(configSnapshot)
        // A snapshot carrying a generated UID is neither kept nor cached; true lets refresh run
        // its follow-up download.
        if (isGeneratedUid) return@withContext true

        // Memory is updated before the cache save, so a failed save below still leaves the new
        // config in use while returning false.
        config = configSnapshot
        rawConfig = json

        if (analytics.get().isGroupActive("promo-error"))
            analytics.get().logEvent(RemoteConfigAnalyticsEvents.DownloadSuccess())

        try {
            cache.save(json)
        } catch (e: Exception) {
            logger.error(LogMarker.remoteConfig, "Saving cache failed", e)
            return@withContext false
        }

        try {
            metadata.setConfigTimestamp(responseTimeStamp)
            // Resetting the ad providers time to the download time makes refreshAdProviders wait a
            // full interval.
            metadata.setAdProvidersTimestamp(responseTimeStamp)
            metadata.setAppVersionCode(environmentInfo.get().appVersionCode)
            if (metadata.getRefreshReason() == refreshReason) {
                // Clear the refresh reason unless a new one arrived during the download
                metadata.setRefreshReason(null)
            }
        } catch (e: Exception) {
            logger.error(LogMarker.remoteConfig, "Saving cache failed", e)
            return@withContext false
        }

        // Posted only after the cache and all metadata writes succeed.
        eventSource.postValue(ConfigEvent.Update)
        true
    }

    /**
     * Waits until the UID is available before the config is downloaded.
     */
    suspend fun waitForUid() {
        // uidRetriever is a dagger Lazy, so the provider is first created here or in
        // applyGeneratedUid.
        LoggedTaskRunner.execute(
            LogMarker.remoteConfig, "UID"
        ) { uidRetriever.get().waitForUid() }
    }

    /**
     * Returns at once when no load job is pending; otherwise suspends until initialize's job
     * finishes.
     */
    suspend fun initCache() {
        val job = initJob ?: return
        LoggedTaskRunner.execute(
            LogMarker.remoteConfig, "init cache"
        ) { job.join() }
    }
}

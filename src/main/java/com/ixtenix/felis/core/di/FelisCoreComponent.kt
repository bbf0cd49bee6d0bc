/*
 * Builds every Felis service once, in declaration order, and exposes each as a field of one
 * instance held by the companion. Construction only wires objects together. setup then starts the
 * work: it loads the config, asks for a refresh and begins fetching the UID in the background.
 * Services that need something declared further down receive a lazy or a lambda instead, so
 * nothing reads a field before its initializer has run. UidRequestActivity gets its handler
 * through inject, because the system creates that activity, not this graph.
 */
package com.ixtenix.felis.core.di

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.felis.advertisingid.AdvertisingIdRetriever
import com.ixtenix.felis.core.analytics.Analytics
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import com.ixtenix.felis.core.data.analytics.repository.AnalyticsRepository
import com.ixtenix.felis.core.identity.uid.UidHolder
import com.ixtenix.felis.core.identity.uid.UidProvider
import com.ixtenix.felis.core.impl.uid.request.RequestActivitiesHandler
import com.ixtenix.felis.core.info.DeviceInfo
import com.ixtenix.felis.core.info.EnvironmentInfoImpl
import com.ixtenix.felis.core.info.EnvironmentInfoInternal
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivity
import com.ixtenix.felis.core.legislation.Legislation
import com.ixtenix.felis.core.net.common.JsonParser
import com.ixtenix.felis.core.networking.CommonQueryParamsProviderImpl
import com.ixtenix.felis.core.networking.NetworkUtils
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.servicediscovery.ServiceDiscoveryInternal
import com.ixtenix.felis.core.remote.ConfigMetadataStore
import com.ixtenix.felis.core.remote.ConfigNetwork
import com.ixtenix.felis.core.remote.RawConfigCache
import com.ixtenix.felis.core.remote.mapper.ConfigMapper
import com.ixtenix.felis.core.session.Session
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * The Felis object graph, wired by hand and built once from the Application on the main thread.
 */
class FelisCoreComponent private constructor(val context: Context) {
    /**
     * One preferences file is shared by Session, Legislation, service discovery, config metadata
     * and ConfigNetwork; each keeps its keys under its own prefix.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * SupervisorJob means a failing child cancels neither its siblings nor the scope.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Backed by one thread, so the analytics tracker's coroutines run one step at a time, in the
     * order they are dispatched.
     */
    private val singleScope = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    /**
     * One client, and so one connection pool, serves both config and analytics requests.
     */
    val okHttpClient = OkHttpClient()
    val jsonParser = JsonParser()

    val uidHolder = UidHolder()
    val requestActivitiesHandler = RequestActivitiesHandler(context)
    /**
     * analytics is declared below; lazy defers reading it until the first UID event, by which time
     * construction has finished.
     */
    val uidProvider = UidProvider(context, uidHolder, requestActivitiesHandler, lazy { analytics }, appScope)
    /**
     * The advertising id retriever and the preferences are passed as factories, read only when
     * EnvironmentInfoImpl calls them.
     */
    val environmentInfo: EnvironmentInfoInternal = EnvironmentInfoImpl(
        context, uidProvider, { AdvertisingIdRetriever() }, { prefs },
        Dispatchers.Default, Dispatchers.IO, appScope, DeviceInfo()
    )
    val serviceDiscovery = ServiceDiscoveryInternal(context, prefs)
    val networkUtils = NetworkUtils(CommonQueryParamsProviderImpl(context, environmentInfo), serviceDiscovery)
    val connectivityObserver = ConnectivityObserver(context)
    val session = Session(prefs)
    val legislation = Legislation(prefs)

    private val configMetadata = ConfigMetadataStore(prefs)
    /**
     * The lambdas and lazies here defer uidProvider, environmentInfo, serviceDiscovery and
     * analytics; analytics in particular is still null at this point of construction.
     */
    val remoteConfigRepository = RemoteConfigRepositoryImpl(
        ConfigNetwork(context, okHttpClient, networkUtils, legislation, prefs, jsonParser),
        configMetadata, ConfigMapper(), jsonParser, connectivityObserver,
        RawConfigCache(context, configMetadata, lazy { environmentInfo }),
        { uidProvider }, { environmentInfo }, { serviceDiscovery }, { analytics },
        appScope, Dispatchers.Main, Dispatchers.Default
    )
    val config = Config(remoteConfigRepository, appScope)

    /**
     * Built last, since its tracker needs config, environmentInfo, connectivityObserver and
     * session to exist already.
     */
    val analytics: Analytics = Analytics(listOf(
        O7AnalyticsTracker(
            AnalyticsRepository(context, okHttpClient, networkUtils),
            config, environmentInfo, connectivityObserver, session, singleScope
        )
    ))

    /**
     * The activity must share this handler, because only its pending map holds the waiting request
     * codes; a result reported to any other handler would be dropped.
     */
    internal fun inject(activity: UidRequestActivity) {
        activity.requestActivitiesHandler = requestActivitiesHandler
    }

    companion object {
        const val PREFS_NAME = "felis"

        lateinit var instance: FelisCoreComponent
            private set

        /** Builds the graph, loads the cached config and starts its first refresh; once per Application. */
        @Synchronized
        fun setup(context: Context): FelisCoreComponent {
            // Rebuilds only when no instance exists or the existing one was made from a different
            // application context. For example, a second call from an Activity resolves to the
            // same applicationContext and returns the existing graph untouched.
            if (!::instance.isInitialized || instance.context !== context.applicationContext) {
                instance = FelisCoreComponent(context.applicationContext)
                // initialize runs before refresh. The UID fetch starts last, on appScope, so later
                // readers find the UID either cached or already in flight.
                instance.remoteConfigRepository.initialize()
                instance.remoteConfigRepository.refresh()
                instance.appScope.launch { instance.uidProvider.waitForUid() }
            }
            return instance
        }
    }
}

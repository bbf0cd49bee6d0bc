/*
 * Stores analytics events in a repository and uploads them in batches. Each logged event becomes
 * an O7AnalyticsEvent carrying session, connectivity and device fields; it is inserted, and then
 * flushPending decides whether to send. Sends are serialized by a mutex and need connectivity and
 * a non-null uid. A batch goes out when an immediate event is waiting or at least minEvents are
 * pending, and a send returning true starts another pass. Process resume registers the
 * connectivity and session listeners and flushes; pause unregisters them.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Analytics
import com.ixtenix.felis.core.data.analytics.repository.AnalyticsRepository
import com.ixtenix.felis.core.di.qualifiers.SingleScope
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.logger.LogMarker
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class O7AnalyticsTracker @Inject constructor(
    private val repository: AnalyticsRepository,
    private val config: Config,
    private val environmentInfo: EnvironmentInfo,
    private val connectivityObserver: ConnectivityObserver,
    private val session: Session,
    @SingleScope private val singleScope: CoroutineScope
) : AnalyticsTracker, LifecycleObserver, ConnectivityObserver.ConnectivityListener, Session.Listener {

    /**
     * Cached from analyticsLiveData, so it stays null until config emits, and isGroupActive
     * returns false until then.
     */
    private var analytics: Analytics? = null
    private val minEvents = 10
    private val batchSize = 500

    private val sendMutex = Mutex()

    var analyticsLiveData: LiveData<Analytics> = config.subscribeTo { it.getAnalytics() }

    init {
        // Registering with the process lifecycle makes the annotated onResume and onPause run as
        // the whole app moves to foreground or background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        analyticsLiveData.observeForever { analytics = it }
    }

    override fun load(context: Context) {
        // DO nothing
    }

    override fun isGroupActive(groupId: String): Boolean = analytics?.activeGroups?.contains(groupId) ?: false

    override fun logEvent(event: AnalyticsEvent) {
        singleScope.launch {
            if (!event.alwaysEnabled && !isGroupActive(event.groupId)) {
                logger().warn(LogMarker.o7Analytics, "Logging disabled event: $event")
                // Disabled events are still stored
            }

            val o7Event = buildEvent(event)
            // runCatching swallows insert failures, and flushPending then is not called for this
            // event.
            kotlin.runCatching {
                repository.insert(o7Event)
            }.onSuccess {
                flushPending()
            }
        }
    }

    override fun onNewSession() {
        repository.onNewSession()
    }

    override fun sendImmediate() {
        singleScope.launch {
            kotlin.runCatching {
                // flushPending runs only if prepareBatch does not throw.
                repository.prepareBatch()
            }.onSuccess {
                flushPending()
            }
        }
    }

    suspend fun buildEvent(analyticsEvent: AnalyticsEvent): O7AnalyticsEvent =
        with(analyticsEvent) {
            O7AnalyticsEvent(
                groupId = groupId,
                eventId = eventId,
                timeStamp = timeStamp,
                param1 = param1,
                param2 = param2,
                param3 = param3,
                param4 = param4,
                param5 = param5,
                data = data,
                reportingId = config.getAnalytics()?.reportingId,
                elapsedTime = elapsedTime,
                appVersionName = environmentInfo.appVersionName,
                sessionId = session.getId(),
                engineSessionId = engineSessionId,
                connectionType = getConnectionType(),
                timeZoneOffset = environmentInfo.deviceInfo.timeZoneOffset,
                isAlwaysEnabledEvent = alwaysEnabled,
                immediate = immediate
            )
        }

    // Sends a batch once an immediate event is waiting or enough events are pending
    suspend fun flushPending() {
        // Set only when sendBatch returns true; the follow-up pass runs after unlock, because
        // kotlinx Mutex is not reentrant and locking again while held would suspend forever.
        var checkPending = false
        with(sendMutex) {
            try {
                lock()

                if (!connectivityObserver.isConnected() || environmentInfo.uid == null) {
                    // Returning here still runs finally, which unlocks, and checkPending stays
                    // false, so no further pass.
                    return
                }

                val hasImmediate = repository.hasImmediateEvents()
                // For example, 9 pending events with none immediate send nothing; a 10th, or any
                // immediate event, calls sendBatch(500).
                if (hasImmediate || repository.countPendingEvents() >= minEvents) {
                    checkPending = repository.sendBatch(batchSize)
                }
            } finally {
                unlock()
                if (checkPending) {
                    flushPending()
                }
            }
        }
    }

    /**
     * Codes: 0 when offline, 2 on Wi-Fi, 1 for any other connection.
     */
    private fun getConnectionType(): Int {
        return when {
            !connectivityObserver.isConnected() -> 0
            connectivityObserver.isWifi() -> 2
            else -> 1
        }
    }

    override fun onConnectivityRestored() {
        singleScope.launch {
            flushPending()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        // While in the background, restored connectivity and new sessions are not reported to this
        // tracker.
        connectivityObserver.removeListener(this)
        session.removeListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        session.addListener(this)
        connectivityObserver.addListener(this)
        // Sends events that built up while the app was in the background or offline, as long as
        // the send conditions hold.
        singleScope.launch {
            flushPending()
        }

    }
}

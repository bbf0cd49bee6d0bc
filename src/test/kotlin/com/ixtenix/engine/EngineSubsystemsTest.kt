/*
 * Exercises the engine-side subsystems under Robolectric against a mock backend. It covers the
 * messenger, loading screen, crash handler, permissions, system features, reminders, push state,
 * attribution tracker and ad manager. Each test triggers something, then checks one of three
 * things: what RecordingEngine logged, what the backend received, or what the Android shadows
 * report. setUp starts the backend and Felis before building the Activity, and tearDown shuts the
 * server down. The backend answers /exceptions with exceptionAnswer and every other path with a
 * config whose active event group is "crash".
 */
package com.ixtenix.engine

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.graphics.Color
import com.appsflyer.AppsFlyerLib
import com.finder.ij.h.ADShow
import com.ixtenix.engine.ads.EngineAdManager
import com.ixtenix.engine.push.PushNotifications
import com.ixtenix.engine.reminders.ReminderReceiver
import com.ixtenix.engine.reminders.Reminders
import com.ixtenix.engine.store.settings.BaseStoreSettings
import com.ixtenix.felis.core.config.domain.ConfigEvent
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.funnetworks.felis.ConfigCompat
import com.ixtenix.funnetworks.permission.PermissionController
import com.ixtenix.funnetworks.pua.AnalyticsTrackerManagerImpl_Factory
import com.ixtenix.funnetworks.pua.di.AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory
import com.ixtenix.inventory.bridge.InventoryBridge
import com.ixtenix.loadingscreen.LoadingScreen
import com.ixtenix.system.feature.SystemFeatureController
import com.ixtenix.testing.app
import com.ixtenix.testing.backend
import com.ixtenix.testing.startFelis
import com.ixtenix.testing.waitFor
import javax.inject.Provider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The engine stand-in's side of EngineBinding: what it was sent. */
class RecordingEngine : EngineBinding {
    /**
     * Each call appends one readable line, so tests can compare exact sequences. For example,
     * sendMessage("NativeBridge", "OnTest", "x") logs "NativeBridge.OnTest(x)".
     */
    val log = mutableListOf<String>()
    override fun sendMessage(gameObject: String, method: String, message: String) { log.add("$gameObject.$method($message)") }
    override fun resumeEngine() { log.add("resume") }
    override fun pauseEngine() { log.add("pause") }
}

@RunWith(RobolectricTestRunner::class)
class EngineSubsystemsTest {
    private lateinit var server: MockWebServer
    /**
     * This holds every request the mock backend sees. The server fills it from its own threads, so
     * every read and write goes through synchronized(requests).
     */
    private val requests = mutableListOf<RecordedRequest>()
    /**
     * This is volatile because the server thread reads it while the test thread changes it between
     * phases of a test.
     */
    @Volatile
    private var exceptionAnswer = 200
    private val engine = RecordingEngine()
    /**
     * Built through EngineMessengerImpl_Factory with a provider that returns engine, so everything
     * the messenger sends lands in engine.log.
     */
    private val messenger = EngineMessengerImpl_Factory.create { engine }.get()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = backend { request ->
            synchronized(requests) { requests.add(request) }
            // Only /exceptions obeys exceptionAnswer. Upload failures can then be simulated while
            // config fetches keep succeeding.
            if (request.requestUrl!!.encodedPath == "/exceptions") MockResponse().setResponseCode(exceptionAnswer)
            else MockResponse().setBody("""{"activeEventGroups":["crash"]}""")
        }
        // This points Felis at the mock server, so subsystems that call the backend hit it.
        startFelis(server)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Filters a copy taken under the lock, so callers can iterate without racing the server
     * thread.
     */
    private fun requestsTo(path: String) = synchronized(requests) { requests.filter { it.requestUrl!!.encodedPath == path } }

    @Test
    fun messengerSendsToTheEngineObject() {
        // The messenger addresses the NativeBridge object: "OnTest" with "x" becomes
        // "NativeBridge.OnTest(x)".
        messenger.sendMessage("OnTest", "x")
        assertEquals(listOf("NativeBridge.OnTest(x)"), engine.log)
    }

    @Test
    fun loadingScreenShowsProgressTipAndHides() {
        val splash = LoadingScreen(activity)
        splash.show(activity)
        assertTrue(splash.isShowing)
        // Progress is a fraction, so 0.42f shows as 42 on the progress bar.
        splash.setProgress(0.42f)
        splash.setProgressText("42%", Color.RED, Color.BLACK)
        splash.setTip("Tip", Color.GREEN, Color.BLUE)
        assertEquals(42, splash.progressBar.progress)
        assertEquals(Color.RED, splash.progressText.currentTextColor)
        // In both setters the first color is the text color and the second the outline. RED is the
        // progress text color, and BLUE becomes the tip's outline.
        assertEquals(Color.BLUE, splash.tip.outlineColor)
        assertEquals("Tip", splash.tip.text.toString())
        splash.hide()
        assertFalse(splash.isShowing)
    }

    @Test
    fun crashIsSavedHandedOnAndSentOnceTaken() {
        val handed = mutableListOf<Throwable>()
        // This handler is installed before TopExceptionHandler is built. The handler then becomes
        // the default and passes each crash on to it, which is why handed receives the crash.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed.add(e) }
        val handler = TopExceptionHandler(OnTopExceptionCallback(), app)
        // A breadcrumb recorded before the crash must show up in the saved report as "Test: before
        // crash".
        FelisErrorReporting.reportBreadcrumb("Test", "before crash")
        val crash = IllegalStateException("boom")
        // Invokes the now-installed default handler directly instead of really throwing.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertEquals(listOf<Throwable>(crash), handed)
        val report = handler.savedReports.single().readText()
        assertTrue(report.contains("boom") && report.contains("Test: before crash"))

        // With the backend answering 500, one upload attempt must leave the report on disk. The
        // sleep gives a wrong delete time to happen before counting.
        exceptionAnswer = 500
        handler.checkForUnsentException()
        waitFor("attempt") { requestsTo("/exceptions").size == 1 }
        Thread.sleep(100)
        assertEquals(1, handler.savedReports.size)

        exceptionAnswer = 200
        // Once uploads succeed, the saved report is sent and deleted, so savedReports empties. The
        // dispatched engine error's stack text "at Game.update" must be in one of the uploads.
        handler.dispatchException("engine error", "at Game.update")
        waitFor("sent") { handler.savedReports.isEmpty() }
        val sent = requestsTo("/exceptions")
        // Uploads carry a non-empty s query parameter; FelisFoundationTest shows s appears only
        // for signed parameter sets.
        assertTrue(sent.last().requestUrl!!.queryParameter("s")!!.isNotEmpty())
        // body.clone() reads a copy, so the recorded buffer stays intact for later readers.
        assertTrue(sent.any { it.body.clone().readUtf8().contains("at Game.update") })
    }

    @Test
    fun permissionsAreCheckedRequestedAndAnswered() {
        val permissions = PermissionController(activity, messenger)
        // The short name "CAMERA" stands for Manifest.permission.CAMERA, as the requested list
        // below shows.
        assertFalse(permissions.checkPermission("CAMERA"))
        permissions.requestPermission("CAMERA", true, false)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Feeding the result back by hand plays the system dialog's answer. A denial must reach
        // the engine as OnPermissionResult JSON, with eventDriven true for this request's
        // arguments.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("""NativeBridge.OnPermissionResult({"permission":"android.permission.CAMERA","granted":false,"eventDriven":true})""", engine.log.last())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Once the permission is granted, the one-argument request answers at once with granted
        // true, without any result round trip.
        permissions.requestPermission("CAMERA")
        assertTrue(engine.log.last().contains("\"granted\":true"))
    }

    @Test
    fun systemFeaturesFollowTheDevice() {
        val features = SystemFeatureController(app)
        // hasCamera queries the PackageManager on every call, so flipping the shadow flag flips
        // the answer without a new controller.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        assertFalse(features.hasCamera())
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        assertTrue(features.hasCamera())
    }

    @Test
    fun remindersFireAsNotificationsUnlessExpiredAndClear() {
        val reminders = Reminders(app)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val now = System.currentTimeMillis()
        // After the trigger time come 0 and true, then two title/id pairs. "Play" and "Later"
        // become the notification's action titles.
        reminders.set("r1", "Come back", now + 60_000, 0, true, "Play", "play", "Later", "later")
        val alarm = alarms.scheduledAlarms.single()
        // The alarm is scheduled exactly at the requested time, 60 000 ms after now.
        assertEquals(now + 60_000, alarm.triggerAtTime)

        // Delivers the alarm's own intent to the receiver, as happens when the alarm fires.
        val fired = shadowOf(alarm.operation).savedIntent
        ReminderReceiver().onReceive(app, fired)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Come back", shadowOf(notification).contentText)
        assertEquals(listOf("Play", "Later"), notification.actions.map { it.title.toString() })

        // The same intent, now with an expiry 1 ms in the past and id "r2", must post nothing, so
        // the count stays at 1.
        ReminderReceiver().onReceive(app, fired.putExtra(ReminderReceiver.EXTRA_EXPIRY, now - 1).putExtra(ReminderReceiver.EXTRA_ID, "r2"))
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)

        // clearAll cancels every scheduled alarm.
        reminders.clearAll()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun pushStateReachesTheNextConfigRequest() {
        val updates = mutableListOf<ConfigEvent>()
        // Only Update events are counted. The first arrives without any action from the test, so
        // the test waits for it before subscribing.
        FelisCoreComponent.instance.remoteConfigRepository.getEvents().observeForever { if (it == ConfigEvent.Update) updates.add(it) }
        waitFor("first config") { updates.size == 1 }
        val push = PushNotifications(app, messenger)
        // Subscribing tells the engine through OnPushSubscribed(true) and changes the push state
        // sent in the next /config body, under "gPS" with "s" true.
        push.subscribe(true)
        waitFor("config request") { requestsTo("/config").any { it.body.clone().readUtf8().contains("\"gPS\":{\"s\":true") } }
        assertEquals("NativeBridge.OnPushSubscribed(true)", engine.log.last())
        waitFor("second config") { updates.size == 2 }
        push.unsubscribe()
        // Unsubscribing must produce a later /config body with "s" false.
        waitFor("config request") { requestsTo("/config").any { it.body.clone().readUtf8().contains("\"gPS\":{\"s\":false") } }

        // areAvailable follows the system's notification setting, not the subscription.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertFalse(push.areAvailable())
    }

    @Test
    fun trackerManagerHandsEventsToTheAttributionTracker() {
        // The manager is built with a tracker list whose provider returns the activity.
        val manager = AnalyticsTrackerManagerImpl_Factory.create(
            AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory.create(Provider { activity })
        ).get()
        manager.logEvent("purchase", """{"price":6,"sku":"coins"}""")
        // Malformed JSON must be dropped without throwing, so the purchase is still the last event
        // the tracker logged.
        manager.logEvent("bad", "{")
        // The JSON parameters reach the tracker as a map: price 6 and sku coins print as {price=6,
        // sku=coins}.
        assertEquals("purchase {price=6, sku=coins}", AppsFlyerLib.getInstance().loggedEvents.last())
    }

    @Test
    fun adManagerSetsUpTheBridgeAndForwardsItsCallbacks() {
        // Ads are set up only after the raw config has arrived.
        waitFor("config") { ConfigCompat.getRawData() != null }
        ADShow.setFailLoads(false)
        val adManager = EngineAdManager(activity, messenger, engine)
        adManager.setup()
        assertTrue(InventoryBridge.getInstance().isInitialised)
        adManager.interstitialAdShown("Jinke")
        adManager.rewardedAdClosed("Jinke", true)
        InventoryBridge.getInstance().pauseGameEngine()
        // Ad callbacks reach the engine as NativeBridge messages with comma-separated arguments.
        // The bridge's pause request ends in EngineBinding.pauseEngine, logged as "pause".
        assertEquals(listOf("NativeBridge.interstitialAdShown(Jinke)", "NativeBridge.rewardedAdClosed(Jinke,true)", "pause"), engine.log)
        // The store settings report the "china" store group, and isGplay is false.
        assertEquals("china", BaseStoreSettings(activity).storeGroup)
        assertFalse(BaseStoreSettings(activity).isGplay)
    }
}

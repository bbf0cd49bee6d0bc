/*
 * Drives MainActivity, under SabretoothApplication, through the methods the engine calls and
 * checks where their effects land. start() points service discovery at a MockWebServer that
 * records every request and gives every path one config body. It also resets two process-wide
 * singletons, creates the manifest's content providers by hand, plants an unsent crash file and
 * launches the activity with test extras. Effects are read from the recorded requests, shadows of
 * system services, UnityPlayer.getMessages() and the activity's unityPlayer events, with waitFor
 * pumping the main looper while background work finishes.
 */
package com.ixtenix.sabretooth

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.view.KeyEvent
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.appsflyer.AppsFlyerLib
import com.finder.ij.h.ADShow
import com.ixtenix.engine.EngineMessengerImpl
import com.ixtenix.engine.promo.PromoNewsManager
import com.ixtenix.engine.reminders.ReminderReceiver
import com.ixtenix.engine.web.HtmlActivity
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.info.CommonDataContentProvider
import com.ixtenix.felis.core.networking.servicediscovery.ServiceDiscoveryInternal
import com.ixtenix.felis.core.remote.ConfigMetadataStore
import com.ixtenix.funnetworks.felis.ConfigCompat
import com.ixtenix.inventory.bridge.InventoryBridge
import com.ixtenix.testing.app
import com.ixtenix.testing.backend
import com.ixtenix.testing.waitFor
import com.squareup.picasso.PicassoProvider
import com.unity3d.player.UnityPlayer
import java.io.File
import java.util.Calendar
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The started app as the engine sees it, through LegacyBindingActivity's overrides. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SabretoothApplication::class)
class MainActivityTest {
    private lateinit var server: MockWebServer
    /**
     * Filled on the server's dispatcher thread and read on the test thread, so both sides lock on
     * the list itself.
     */
    private val requests = mutableListOf<RecordedRequest>()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, not a stored value: after a test replaces controller, activity is the new
     * instance.
     */
    private val activity get() = controller.get()

    @Before
    fun start() {
        server = backend { request ->
            synchronized(requests) { requests.add(request) }
            // Every path, /config, /exceptions and /events alike, gets this same body.
            MockResponse().setBody("""{"eAs":[{"id":"a","pN":"com.a","n":"App A"}],"activeEventGroups":["video-gallery"],
                "nAC":{"fIS":0,"mIS":0,"units":{"DEFAULT_INTERSTITIAL":[{"sdkId":"Jinke","implId":"DEFAULT"}]}}}""")
        }
        // Committed synchronously before any provider or the activity exists, so startup reads
        // this server's address.
        app.getSharedPreferences(FelisCoreComponent.PREFS_NAME, 0).edit()
            .putString(ServiceDiscoveryInternal.BASE_URL_KEY, server.url("/").toString()).commit()
        // Each test is a new process: androidx startup forgets the previous test's application, so
        // the process lifecycle follows this one, and the ads bridge starts afresh.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        InventoryBridge::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The providers Android creates from the manifest.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.setupContentProvider(CommonDataContentProvider::class.java, "${app.packageName}.o7common.contentprovider")
        // An unsent crash file in the exceptions folder; the first test waits for its text to
        // arrive in an /exceptions upload.
        File(app.filesDir, "exceptions").mkdirs()
        File(app.filesDir, "exceptions/1-1.txt").writeText("source: native\nunsent crash")
        val launch = Intent(app, MainActivity::class.java).putExtra("testMode", "qa").putExtra("testData", "d1")
        // setup() runs create, start, postCreate, resume and visible, so each test begins with a
        // resumed activity.
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
    }

    @After
    fun stop() {
        // The process lifecycle outlives a test: it is brought down with the activity.
        controller.pause().stop().destroy()
        // Runs a second of main-looper time so work posted during teardown finishes before the
        // server goes away.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        server.shutdown()
    }

    /**
     * Matches on the path alone, so query parameters such as rR do not affect which requests
     * count.
     */
    private fun requestsTo(path: String) = synchronized(requests) { requests.filter { it.requestUrl!!.encodedPath == path } }

    private fun messages() = UnityPlayer.getMessages()

    @Test
    fun startInjectsSetsUpAdsSendsTheCrashShowsTheSplashAndDownloadsTheConfig() {
        // assertSame: each getter must hand back the activity's own field, not another object.
        assertSame(activity.engineAdManager, activity.getAdManager())
        assertSame(activity.gwp, activity.getGameWallPlugin())
        assertTrue(InventoryBridge.getInstance().isInitialised)
        assertTrue(activity.isInitializing())
        // clone() reads a copy of the request body, leaving the recorded buffer intact for the
        // next poll and for later waits.
        waitFor("crash report") { requestsTo("/exceptions").any { it.body.clone().readUtf8().contains("unsent crash") } }
        waitFor("config") { requestsTo("/config").isNotEmpty() }
        // Login is done once an OpenId is stored in the preferences file the login writes.
        waitFor("login") { app.getSharedPreferences("Jinke", 0).getString("OpenId", null) != null }
        // Startup must reach the player as exactly one resume and no pause.
        assertEquals(listOf("resume"), activity.unityPlayer.events.filter { it == "resume" || it == "pause" })
        assertEquals("qa", activity.getTestMode())
        assertEquals("d1", activity.getTestData())
        assertTrue(JSONObject(activity.getCommonQueryParams()).getString("appId") == app.packageName)
        assertTrue(activity.getCommonQueryParamsString().contains("appId=${app.packageName}"))
    }

    @Test
    fun lifecycleAndStartUpStepsReachTheEngineSplashAndAds() {
        // Back is consumed by the activity (true) and, as checked below, never reaches the player,
        // while volume up is passed on as "key:<code>".
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // After the three scene-load steps, in this order, the activity no longer reports itself
        // initializing.
        activity.afterStartUpSceneLoad()
        activity.afterMainSceneLoad()
        activity.afterFirstRoomSceneLoad()
        assertFalse(activity.isInitializing())
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertTrue(activity.unityPlayer.events.contains("key:${KeyEvent.KEYCODE_VOLUME_UP}"))
        assertFalse(activity.unityPlayer.events.contains("key:${KeyEvent.KEYCODE_BACK}"))
        activity.onBackPressed()
        assertEquals("${EngineMessengerImpl.GAME_OBJECT}.OnBackPressed()", messages().last())
        activity.onAdjustmentChange()
        assertTrue(messages().last().contains("OnDisplayObstructionsChanged({\"top\":"))
    }

    @Test
    fun splashTakesProgressAndTipsAndHides() {
        val splash = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        activity.setSplashProgress(0.5f)
        activity.setSplashTip("tip", 0xFF00FF00.toInt(), 0xFF000000.toInt())
        activity.setSplashScreenProgressTextColorAndOutlineColor("50%", 0xFFFFFFFF.toInt(), 0xFF000000.toInt())
        val texts = mutableListOf<String>()
        // Walks the tree depth first, taking a TextView's text before its children and a
        // ProgressBar as "progress N"; the expected order puts the percentage text first, then the
        // bar, then the tip.
        fun collect(view: android.view.View) {
            if (view is android.widget.TextView) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
            if (view is android.widget.ProgressBar) texts.add("progress ${view.progress}")
        }
        collect(splash)
        // setSplashProgress(0.5f) shows as a progress of 50.
        assertEquals(listOf("50%", "progress 50", "tip"), texts)
        activity.hideSplash()
        assertEquals(1, splash.childCount)
    }

    @Test
    fun infoGettersAnswerFromTheAppAndDevice() {
        assertEquals(app.packageName, activity.getAppId())
        assertEquals("1.0", activity.getAppVersion())
        assertEquals("1", activity.getAppBuild())
        assertEquals("Android-cn", activity.getPlatform())
        assertEquals("china", activity.getStoreGroup())
        assertFalse(activity.getGplay())
        assertTrue(activity.isAppInstalled(app.packageName))
        // com.a is listed in the config's eAs yet counts as not installed, so the answer comes
        // from the device's packages, not from the config.
        assertFalse(activity.isAppInstalled("com.a"))
        assertEquals(36, activity.getUid()!!.length)
        assertTrue(JSONObject(activity.getBatteryInfo()).has("charging"))
        assertTrue(activity.getInternetConnectionType() > 0)
        assertEquals(server.url("/").toString(), activity.getServerBaseUrl())
    }

    @Test
    fun requestsFromTheEngineLandWhereTheyShould() {
        // Each call starts an activity, and nextStartedActivity takes them off in order, so each
        // check reads the intent of the call just above it.
        activity.openUrl("https://example.org/page")
        assertEquals("https://example.org/page", shadowOf(activity).nextStartedActivity.dataString)
        activity.showNativeHtml("<b>hi</b>")
        assertEquals("<b>hi</b>", shadowOf(activity).nextStartedActivity.getStringExtra(HtmlActivity.EXTRA_HTML))
        activity.openVideoGalleryView("v1", "room")
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra(HtmlActivity.EXTRA_URL)!!.endsWith("video-gallery?vid=v1&room=room"))

        // A reminder one minute ahead schedules exactly one alarm, and clearAllReminders cancels
        // it.
        activity.setReminder("r1", "Come back", System.currentTimeMillis() + 60_000, true)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertEquals(1, alarms.scheduledAlarms.size)
        activity.clearAllReminders()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        activity.setAppShortcuts("""[{"id":"play","label":"Play","url":"app://play"}]""")
        assertEquals(listOf("play"), app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.map { it.id })

        // The AppsFlyer stub records "name {parameters}", so the JSON {"n":3} arrives as the map
        // {n=3}.
        activity.logAppsFlyerEvent("level", """{"n":3}""")
        assertEquals("level {n=3}", AppsFlyerLib.getInstance().loggedEvents.last())
        activity.requestPermission("CAMERA")
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        activity.updateNewsTimestamp(1234)
        assertEquals(1234L, app.getSharedPreferences(PromoNewsManager.GRID_PREFS, 0).getLong(PromoNewsManager.NEWS_TIMESTAMP_KEY, 0))

        activity.dispatchException("engine error", "at Game.update")
        waitFor("engine exception") { requestsTo("/exceptions").any { it.body.clone().readUtf8().contains("at Game.update") } }
        // A user-state restore triggers a config refresh whose request names its reason in rR.
        activity.onUserStateRestore()
        waitFor("refresh") { requestsTo("/config").any { it.requestUrl!!.queryParameter("rR") == "UserStateRestore" } }
        // The refresh stores its metadata after the response; data is cleared once it is done.
        waitFor("refresh stored") { ConfigMetadataStore(app.getSharedPreferences(FelisCoreComponent.PREFS_NAME, 0)).getRefreshReason() == null }

        // Clearing app data empties the Felis preferences, base URL included, and deletes the .uid
        // file.
        activity.clearAppData()
        assertTrue(app.getSharedPreferences(FelisCoreComponent.PREFS_NAME, 0).all.isEmpty())
        assertFalse(File(app.filesDir, ".uid").exists())
    }

    @Test
    fun reminderTapsTellTheEngineWhichReminderAndActionWhetherRunningOrCold() {
        // The extra arguments add two actions: Open gift with id gift, and Later with id snooze.
        activity.setReminder("r3", "Your gift is waiting", System.currentTimeMillis() + 60_000, true, "Open gift", "gift", "Later", "snooze")
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // Robolectric does not fire the alarm; its saved intent is handed straight to
        // ReminderReceiver, which posts the notification.
        ReminderReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Tapping the first action while the activity runs arrives through onNewIntent and names
        // both the reminder and the action.
        controller.newIntent(shadowOf(notification.actions[0].actionIntent).savedIntent)
        assertEquals("${EngineMessengerImpl.GAME_OBJECT}.OnReminderOpened({\"id\":\"r3\",\"action\":\"gift\"})", messages().last())

        // Cold start: the old activity is destroyed and a new one is launched from the
        // notification's content intent. Only messages after before are compared, and this path
        // names the reminder without an action.
        controller.pause().stop().destroy()
        val before = messages().size
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        assertEquals(listOf("${EngineMessengerImpl.GAME_OBJECT}.OnReminderOpened({\"id\":\"r3\"})"),
            messages().drop(before).filter { it.contains("Reminder") })
    }

    @Test
    fun newSessionAfterALongPauseSendsThePendingEvents() {
        // The first config is awaited before any event is added.
        waitFor("config") { requestsTo("/config").isNotEmpty() }
        activity.addBqEvent("""{"group":"engine","id":"before"}""")
        // Pausing, then 31 minutes of looper time before restart and resume, starts a new session;
        // that is what sends the batch holding the event added before the pause.
        controller.pause().stop()
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES)
        controller.restart().resume()
        ShadowLooper.idleMainLooper()
        activity.addBqEvent("""{"group":"engine","id":"after"}""")
        waitFor("batch") { requestsTo("/events").any { it.body.clone().readUtf8().contains("\"before\"") } }
    }

    @Test
    fun activityCreatedAgainGetsOneSetOfNewsMessagesAndTheAutomaticInterstitials() {
        // ConfigCompat.getRawData() is non-null once the config has been stored.
        waitFor("config") { ConfigCompat.getRawData() != null }
        activity.afterMainSceneLoad()
        ShadowLooper.idleMainLooper()
        controller.pause().stop().destroy()
        val before = messages().size
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // A recreated activity in the same process must send one pending true/false pair and no
        // more; substringAfter('.') drops the game object, so "X.OnNewsPending(true)" becomes
        // "OnNewsPending(true)".
        assertEquals(listOf("OnNewsPending(true)", "OnNewsPending(false)"),
            messages().drop(before).filter { it.contains("News") }.map { it.substringAfter('.') })

        activity.afterMainSceneLoad()
        activity.afterFirstRoomSceneLoad()
        ShadowLooper.idleMainLooper()
        // The stub answers the interstitial load on the main looper, which was drained above, so
        // showing succeeds here.
        assertTrue(activity.getAdManager().bridge.showInterstitial(activity, "space", "placement"))
        ShadowLooper.idleMainLooper()
        // The stub's full-page overlay carries a close button tagged CLOSE_TAG; clicking it closes
        // the ad.
        activity.window.decorView.findViewWithTag<android.view.View>(ADShow.CLOSE_TAG).performClick()
        // The player is paused while the ad shows and resumed once it closes.
        assertEquals(listOf("pause", "resume"), activity.unityPlayer.events.filter { it == "resume" || it == "pause" }.takeLast(2))
    }

    @Test
    fun legislationAnswersPersistAndReachTheNextConfigRequest() {
        // With no birth year known the answer is 1; a birth year twenty years back makes it 0.
        assertEquals(1, activity.mustShowAgeGate())
        activity.setUserBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 20)
        activity.setUserGender(2)
        activity.setUserCountryCodeOverride("CN")
        // The consent JSON maps provider names to true or false; a provider not listed counts as
        // disabled.
        activity.setGdprConsentProviders("""{"Jinke":true}""")
        assertEquals(0, activity.mustShowAgeGate())
        assertTrue(activity.getAgeGatePassed())
        assertFalse(activity.mustShowGenderGate())
        assertEquals("CN", activity.getUserCountryCodeOverride())
        assertEquals(0, activity.mustShowGdprConsent())
        assertTrue(activity.isIBAEnabled("Jinke"))
        assertFalse(activity.isIBAEnabled("Other"))
        // The refresh's request body carries the country override as "cC":"CN".
        activity.onUserStateRestore()
        waitFor("config request") {
            requestsTo("/config").any { it.body.clone().readUtf8().contains("\"cC\":\"CN\"") }
        }
    }
}

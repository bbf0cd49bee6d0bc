/*
 * Carries out the engine's requests with Android APIs and the app's services, and sends app events
 * back as a method name plus string payload through EngineMessenger. Built once, it registers
 * itself on the lifecycle owner, so its annotated handlers show the splash, pause or resume the
 * inventory bridge's ads and release promo news; the host must still forward new intents, results,
 * keys, configuration, focus and permission results by hand. The isInitializing flag, cleared only
 * by afterFirstRoomSceneLoad, holds ad resumes back until the first room is up. Most getters read
 * their source afresh on every call.
 */
package com.ixtenix.engine

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.ixtenix.engine.ads.EngineAdManager
import com.ixtenix.engine.audio.recording.EngineAudioManager
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.promo.PromoNewsManager
import com.ixtenix.engine.purchases.PurchaseManagerWrapper
import com.ixtenix.engine.push.PushNotifications
import com.ixtenix.engine.reminders.ReminderReceiver
import com.ixtenix.engine.reminders.Reminders
import com.ixtenix.engine.store.settings.BaseStoreSettings
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.engine.web.HtmlActivity
import com.ixtenix.felis.core.analytics.Analytics
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProvider
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.funnetworks.felis.ConfigCompat
import com.ixtenix.funnetworks.permission.PermissionController
import com.ixtenix.funnetworks.pua.AnalyticsTrackerManager
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea
import com.ixtenix.funnetworks.util.Logger
import com.ixtenix.inventory.bridge.InventoryBridge
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl
import com.ixtenix.loadingscreen.LoadingScreen
import com.ixtenix.sabretooth.R
import com.ixtenix.system.feature.SystemFeatureController
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * What the engine asks of the app, done with the app's parts and Android's APIs. Messages to the
 * engine go through the EngineMessenger.
 */
class EngineHelper(
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val engineMessenger: EngineMessenger,
    private val legacyEngineBinding: LegacyEngineBinding,
    val adManager: EngineAdManager,
    val gameCenter: EngineGameCenter,
    private val gameWallPlugin: GameWallPlugin,
    private val settings: BaseStoreSettings,
    val purchaseManagerWrapper: PurchaseManagerWrapper,
    private val topExceptionHandler: TopExceptionHandler,
    private val environmentInfo: EnvironmentInfo,
    private val loadingScreen: LoadingScreen,
    private val analytics: Analytics,
    private val analyticsTrackerManager: AnalyticsTrackerManager
) : LifecycleObserver {

    /**
     * Built eagerly with the helper; the permission, promo and support parts get the messenger, so
     * they can answer the engine themselves.
     */
    val permissionController = PermissionController(activity, engineMessenger)
    val systemFeatureController = SystemFeatureController(context)
    val promoNewsManager = PromoNewsManager(context, engineMessenger)
    val userSupportBinding = UserSupportBinding(activity, engineMessenger)
    val audioManager = EngineAudioManager(context)
    private val reminders = Reminders(context)
    private val push = PushNotifications(context, engineMessenger)
    /**
     * Getters, not stored fields: felis and bridge look up their singletons on every access, so
     * nothing is captured at construction.
     */
    private val felis get() = FelisCoreComponent.instance
    private val bridge get() = InventoryBridge.getInstance()

    /** True until the engine reports its first room loaded. */
    var isInitializing = true
        private set
    /**
     * Launch overrides from intent extras; null until some intent carries them, and an intent
     * without an extra leaves its earlier value.
     */
    var testMode: String? = null
        private set
    var testData: String? = null
        private set
    var overriddenLanguage: String? = null
        private set

    init {
        // Extras come first because addObserver replays the events the owner has already passed,
        // which can run onActivityCreate at once.
        readLaunchExtras(activity.intent)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private fun readLaunchExtras(intent: Intent?) {
        // A null intent changes nothing.
        intent ?: return
        intent.getStringExtra(EXTRA_TEST_MODE)?.let { testMode = it }
        intent.getStringExtra(EXTRA_TEST_DATA)?.let { testData = it }
        intent.getStringExtra(EXTRA_LANGUAGE)?.let { overriddenLanguage = it }
    }

    /**
     * Every engine-bound message in this class goes through here; the payload is empty text when
     * none is given.
     */
    private fun send(method: String, message: String = "") = engineMessenger.sendMessage(method, message)

    // <editor-fold desc="Activity and engine lifecycle">
    /** The splash goes over the engine's view once the activity has set it. */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onActivityCreate() {
        loadingScreen.show(activity)
        // Covers a launch from a reminder; later reminder taps on a running activity arrive
        // through onNewIntent instead.
        reportReminderOpened(activity.intent)
    }

    /** What this activity registered goes with it. */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onActivityDestroy() {
        promoNewsManager.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onActivityResume() {
        // The ads resume with the activity once the engine is ready for them.
        if (!isInitializing) bridge.resumeBridge(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onActivityPause() {
        // Unlike resume, pause has no isInitializing check, so a pause during start-up is always
        // passed on.
        bridge.pauseBridge(activity)
    }

    fun onNewIntent(intent: Intent?) {
        // Extras are re-read first so the overrides follow the newest intent; the engine then gets
        // the intent's data URI, or empty text when there is none.
        readLaunchExtras(intent)
        send("OnNewIntent", intent?.dataString.orEmpty())
        reportReminderOpened(intent)
    }

    /** A reminder's notification or one of its buttons opened the app: {"id", "action"} to the engine. */
    private fun reportReminderOpened(intent: Intent?) {
        // Only intents with a reminder id are reported. JSONObject.put with a null value drops the
        // key, so id "r1" with no action goes out as {"id":"r1"}, and with action "snooze" as
        // {"id":"r1","action":"snooze"}.
        val id = intent?.getStringExtra(ReminderReceiver.EXTRA_ID) ?: return
        send("OnReminderOpened", JSONObject().put("id", id).put("action", intent.getStringExtra(ReminderReceiver.EXTRA_ACTION)).toString())
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the two codes cross, comma-joined: request 7 with RESULT_OK (-1) is sent as "7,-1".
        send("OnActivityResult", "$requestCode,$resultCode")
    }

    /** Back is consumed while the splash shows; every other key goes on to the engine. */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = keyCode == KeyEvent.KEYCODE_BACK && loadingScreen.isShowing

    /**
     * Sends OnBackPressed with an empty payload; this method neither consumes nor reports the
     * press itself.
     */
    fun onBackPressed() = send("OnBackPressed")

    fun onConfigurationChanged(newConfig: Configuration) {
        // Anything not landscape, square or undefined included, is reported as portrait. The
        // locale is the first in the configuration's list as a BCP 47 tag, so the payload looks
        // like {"orientation":"landscape","locale":"en-US"}.
        val orientation = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        send("OnConfigurationChanged", JSONObject().put("orientation", orientation)
            .put("locale", newConfig.locales[0].toLanguageTag()).toString())
    }

    @Suppress("DEPRECATION")
    fun onWindowFocusChanged(hasFocus: Boolean) {
        // Applied only on gaining focus; losing focus leaves the flags alone. Sticky immersive
        // mode hides the status and navigation bars until a swipe shows them briefly, and the
        // layout flags lay content out as if the bars were absent.
        if (hasFocus) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) =
        permissionController.onRequestPermissionsResult(requestCode, permissions, grantResults)

    /** The start-up scene is up: banners start loading. */
    fun afterStartUpSceneLoad() = bridge.preloadBanners(activity)

    /** The main scene is up: the splash goes and automatic interstitials start. */
    fun afterMainSceneLoad() {
        loadingScreen.hide()
        bridge.startAutomaticInterstitials(activity, lifecycleOwner.lifecycle)
    }

    /** The first room is up: initialization is over and the ads run. */
    fun afterFirstRoomSceneLoad() {
        // Cleared once and never set back; from here on onActivityResume and afterEngineResume
        // resume the bridge as well.
        isInitializing = false
        // Any activity resume before this point skipped the bridge, so this call is the first to
        // start the ads.
        bridge.resumeBridge(activity)
    }

    fun afterEngineResume() {
        // Same guard as onActivityResume: an engine resume during start-up leaves the bridge
        // paused.
        if (!isInitializing) bridge.resumeBridge(activity)
    }

    /**
     * Recomputed on every read; null when DisplaySafeArea gives no JSON.
     */
    val displayObstructionsInfo: String?
        get() = DisplaySafeArea.of(activity).toJson()

    /**
     * A null safe area goes out as an empty payload.
     */
    fun onAdjustmentChange() = send("OnDisplayObstructionsChanged", displayObstructionsInfo.orEmpty())

    fun pauseToHome() {
        // With true the whole task goes to the background even when this activity is not its root;
        // nothing is finished.
        activity.moveTaskToBack(true)
    }

    /** Shows a loaded interstitial on quit; true when one was shown. */
    fun quitWithCustomAd(): Boolean {
        // Returns false without showing anything when no interstitial is loaded.
        if (!bridge.haveInterstitial()) return false
        bridge.showInterstitial(activity)
        return true
    }
    // </editor-fold>

    // <editor-fold desc="Splash">
    fun setSplashProgress(progress: Float) = loadingScreen.setProgress(progress)

    fun setSplashScreenProgressTextColorAndOutlineColor(text: String, hexColor: Int, hexColorOutline: Int) =
        loadingScreen.setProgressText(text, hexColor, hexColorOutline)

    fun setSplashTipAndColor(tip: String, hexColor: Int) = loadingScreen.setTip(tip, hexColor)

    fun setSplashTipAndColor(tip: String, hexColor: Int, hexColorOutline: Int) = loadingScreen.setTip(tip, hexColor, hexColorOutline)

    fun setSplashTip(tip: String) = loadingScreen.setTip(tip)

    fun setSplashTip(tip: String, hexColor: Int) = loadingScreen.setTip(tip, hexColor)

    fun setSplashTip(tip: String, hexColor: Int, hexColorOutline: Int) = loadingScreen.setTip(tip, hexColor, hexColorOutline)

    fun hideSplash() = loadingScreen.hide()
    // </editor-fold>

    // <editor-fold desc="App, device and user info">
    val uid: String? get() = environmentInfo.uid
    val appId: String get() = environmentInfo.appId
    val appVersion: String get() = environmentInfo.appVersionName
    /**
     * The version code as decimal text.
     */
    val appBuild: String get() = environmentInfo.appVersionCode.toString()
    val libraryVersion: String get() = environmentInfo.libraryVersion
    val promoLibraryVersion: String get() = context.getString(R.string.promo_library_version)
    val userAgentName: String get() = environmentInfo.userAgentName
    val compactAppName: String get() = context.getString(R.string.compact_app_name)
    val platform: String get() = environmentInfo.platform
    val countryCode: String get() = environmentInfo.countryCode
    /**
     * From the JVM default locale, so it can differ from appLanguage, which EnvironmentInfo
     * supplies.
     */
    val languageCode: String get() = Locale.getDefault().language
    val appLanguage: String get() = environmentInfo.appLanguage
    val appLocale: String get() = environmentInfo.localeCode
    val appToken: String get() = environmentInfo.appToken
    val internalStoragePath: String get() = environmentInfo.internalStoragePath
    /**
     * Null when EnvironmentInfo has no advertising-id info.
     */
    val advertisingId: String? get() = environmentInfo.advertisingIdInfo?.id

    /** An su binary on one of the usual paths. */
    val isRooted: Boolean
        get() = ROOT_PATHS.any { File(it).exists() }

    /** {"level": percent, "charging": boolean}. */
    val batteryInfo: String
        get() {
            // With a null receiver nothing is registered; the call only returns the sticky battery
            // intent, or null, and each read makes it again.
            val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
            val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            val charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            // Integer percent of level over scale: level 45 of scale 50 gives 90, level 7 of 100
            // gives 7; a missing level or non-positive scale gives -1. A full battery counts as
            // charging.
            return JSONObject().put("level", if (level < 0 || scale <= 0) -1 else level * 100 / scale)
                .put("charging", charging).toString()
        }

    /**
     * Native heap figures in bytes, read live from Debug on each call.
     */
    val nativeHeapSize: Long get() = Debug.getNativeHeapSize()
    val nativeHeapAllocatedSize: Long get() = Debug.getNativeHeapAllocatedSize()
    val nativeHeapFreeSize: Long get() = Debug.getNativeHeapFreeSize()

    /** 0 offline, 2 Wi-Fi, 1 any other connection. */
    val internetConnectionType: Int
        get() = with(felis.connectivityObserver) { if (!isConnected()) 0 else if (isWifi()) 2 else 1 }

    val androidApiVersion: Int get() = Build.VERSION.SDK_INT

    fun checkCameraHardware(): Boolean = systemFeatureController.hasCamera()

    val gplay: Boolean get() = settings.isGplay
    val storeGroup: String get() = settings.storeGroup

    /**
     * A new AppContextServiceNativeImpl per call; nothing is cached.
     */
    fun isAppInstalled(appId: String): Boolean = AppContextServiceNativeImpl(context).isAppInstalled(appId)

    /** The app, or the app under the prefix (prefix + appId). */
    fun isAppInstalled(appId: String, appIdPrefix: String?): Boolean =
        isAppInstalled(appId) || (appIdPrefix != null && isAppInstalled(appIdPrefix + appId))

    fun openApp(appId: String): Boolean {
        // A package with no launch intent, absent or without a launcher entry, gives false without
        // any start attempt.
        val intent = context.packageManager.getLaunchIntentForPackage(appId) ?: return false
        return start(intent)
    }

    /**
     * Read from service discovery on each access; the video gallery URL is built on it.
     */
    val serverBaseUrl: String get() = felis.serviceDiscovery.appBaseUrl

    fun setDevelServerEnabled(enable: Boolean) {
        felis.serviceDiscovery.isDevelServerEnabled = enable
    }

    fun isDevelServerEnabled(): Boolean = felis.serviceDiscovery.isDevelServerEnabled
    // </editor-fold>

    // <editor-fold desc="Requests from the engine">
    private fun start(intent: Intent): Boolean = try {
        // Every launch in this class goes through here: a missing handler is logged and becomes
        // false instead of throwing; other exceptions from startActivity still propagate.
        activity.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        Logger.warn(TAG, "Nothing handles %s", intent)
        false
    }

    fun openUrl(url: String) {
        // Uri.parse does not validate, so a malformed URL fails only as "nothing handles", logged
        // by start.
        start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** A URL, or else HTML, in the in-app web view. */
    fun showNativeHtml(what: String?) {
        // Null becomes empty text, which has no URL prefix and so opens as empty HTML.
        val page = what.orEmpty()
        val intent = Intent(activity, HtmlActivity::class.java)
        if (page.startsWith("http://") || page.startsWith("https://") || page.startsWith("file:")) {
            intent.putExtra(HtmlActivity.EXTRA_URL, page)
        } else {
            intent.putExtra(HtmlActivity.EXTRA_HTML, page)
        }
        start(intent)
    }

    fun openVideoGalleryView(vid: String?) = openVideoGalleryView(vid, null)

    /** The backend's video gallery page for the video and room. */
    fun openVideoGalleryView(vid: String?, room: String?) {
        // The segment is appended after the base URL's own path and null values are left out: a
        // base ending in /api with vid 5 and room r gives .../api/video-gallery?vid=5&room=r.
        val url = Uri.parse(serverBaseUrl).buildUpon().appendPath("video-gallery")
        vid?.let { url.appendQueryParameter("vid", it) }
        room?.let { url.appendQueryParameter("room", it) }
        openVideoGalleryViewWithUrl(url.build().toString())
    }

    fun openVideoGalleryViewWithUrl(url: String?) {
        // A null url still opens HtmlActivity, with a null extra.
        start(Intent(activity, HtmlActivity::class.java).putExtra(HtmlActivity.EXTRA_URL, url))
    }

    /** The config's external apps in a list; a tap opens the app's store page. */
    fun startShowingExternalAppOffers() {
        // No config or an empty list shows nothing; names are listed in config order, so which
        // indexes straight back into apps.
        val apps = ConfigCompat.getNativeAppConfig()?.externalApps.orEmpty()
        if (apps.isEmpty()) return
        AlertDialog.Builder(activity)
            .setItems(apps.map { it.displayName }.toTypedArray()) { _, which -> openUrl(apps[which].storeUrl) }
            .show()
    }

    fun showSettingsActivity() {
        // Opens this app's own page in the system settings.
        start(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    fun startSendingEmail(recipientEmail: String?, subject: String?, body: String?, attachmentPaths: Array<String>?) {
        // Null paths mean no attachments; paths to missing files are dropped silently.
        val files = attachmentPaths.orEmpty().map { File(it) }.filter { it.exists() }
        sendEmail(recipientEmail, subject, body, files)
    }

    /** With the saved crash reports attached beside the given files. */
    fun startSendingLogsViaEmail(recipientEmail: String?, subject: String?, body: String?, attachmentPaths: Array<String>?) {
        // Saved crash reports follow the given files; only the given paths are checked for
        // existence.
        val files = attachmentPaths.orEmpty().map { File(it) }.filter { it.exists() } + topExceptionHandler.savedReports
        sendEmail(recipientEmail, subject, body, files)
    }

    private fun sendEmail(recipient: String?, subject: String?, body: String?, files: List<File>) {
        // A file FileProvider cannot map, such as one outside its roots, is dropped instead of
        // failing the whole email; an ArrayList is what putParcelableArrayListExtra takes.
        val uris = ArrayList(files.mapNotNull { file ->
            runCatching { FileProvider.getUriForFile(context, LocalUidFileProvider.getAuthority(context), file) }.getOrNull()
        })
        // SEND_MULTIPLE only for two or more files: three files go as a list, one as a single
        // stream, none as text only.
        val intent = Intent(if (uris.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient.orEmpty()))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (uris.size > 1) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        else if (uris.size == 1) intent.putExtra(Intent.EXTRA_STREAM, uris[0])
        // Always through a chooser titled with the subject; the read grant lets the chosen app
        // open the content URIs.
        start(Intent.createChooser(intent, subject))
    }

    fun canSendEmail(): Boolean =
        context.packageManager.queryIntentActivities(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0).isNotEmpty()

    /** [{"id", "label", "url"}]: the launcher's dynamic shortcuts, each opening the app with its url. */
    fun setAppShortcuts(json: String?) {
        // If the ShortcutManager service is unavailable, returns without changing anything.
        val manager = context.getSystemService(ShortcutManager::class.java) ?: return
        // Null json means an empty array, which clears every dynamic shortcut; malformed json
        // throws before anything is changed.
        val items = JSONArray(json ?: "[]")
        // Falls back to an explicit intent for this activity's class when the package has no
        // launcher entry.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(context, activity.javaClass)
        manager.dynamicShortcuts = (0 until items.length()).map { i ->
            val item = items.getJSONObject(i)
            ShortcutInfo.Builder(context, item.getString("id"))
                .setShortLabel(item.optString("label", item.getString("id")))
                .setIntent(Intent(launch).setAction(Intent.ACTION_VIEW).setData(Uri.parse(item.optString("url", "app://shortcut"))))
                .build()
        }
    }

    /** The app's preferences and internal files are deleted. */
    fun clearAppData() {
        // Each preferences file is cleared through its own SharedPreferences object rather than by
        // deleting the XML, so instances already open see the empty state; commit writes
        // synchronously.
        File(context.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach {
            context.getSharedPreferences(it.name.removeSuffix(".xml"), Context.MODE_PRIVATE).edit().clear().commit()
        }
        // The injected preferences are cleared as well, which covers them whether or not their
        // file was among those listed.
        sharedPreferences.edit().clear().commit()
        // Everything under filesDir is deleted, folders included; the cache and database
        // directories lie outside it.
        context.filesDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** A reminder that never expires. */
    fun setReminder(
        id: String?, text: String?, fireTime: Long, playSound: Boolean,
        button1: String?, action1: String?, button2: String?, action2: String?
    ) = setReminder(id, text, fireTime, 0, playSound, button1, action1, button2, action2)

    /**
     * The shorter overload reaches this one with expTime 0.
     */
    fun setReminder(
        id: String?, text: String?, fireTime: Long, expTime: Long, playSound: Boolean,
        button1: String?, action1: String?, button2: String?, action2: String?
    ) = reminders.set(id, text, fireTime, expTime, playSound, button1, action1, button2, action2)

    fun clearAllReminders() = reminders.clearAll()

    fun startSubscribingToPushNotifications(fromDialog: Boolean) = push.subscribe(fromDialog)

    fun startUnsubscribingFromPushNotifications() = push.unsubscribe()

    fun arePushNotificationsAvailable(): Boolean = push.areAvailable()

    fun checkPermission(permissionString: String): Boolean = permissionController.checkPermission(permissionString)

    fun requestPermission(permissionString: String) = permissionController.requestPermission(permissionString)

    fun requestPermission(permissionId: String, isEventDriven: Boolean, isClear: Boolean) =
        permissionController.requestPermission(permissionId, isEventDriven, isClear)

    /**
     * Raw config text, or null when ConfigCompat has none.
     */
    fun loadGridData(): String? = ConfigCompat.getRawData()

    fun updateNewsTimestamp(ts: Long) {
        promoNewsManager.updateNewsTimestamp(ts)
    }

    fun reportVGButtonImpression() = analytics.logEvent(AnalyticsEvent("video-gallery", "button-impression"))

    fun logAppsFlyerEvent(eventName: String?, jsonMap: String?) {
        // A null event name is ignored; the JSON map is passed on as text, null included.
        eventName?.let { analyticsTrackerManager.logEvent(it, jsonMap) }
    }

    fun dispatchException(msg: String?, stackTrace: String?) = topExceptionHandler.dispatchException(msg, stackTrace)

    fun saveAndSendStackTrace(stackTrace: String?) = topExceptionHandler.saveAndSendStackTrace(stackTrace)

    /**
     * Logger is called statically, so this switches logging for every caller, not just this
     * helper.
     */
    fun nativeLogging(enabled: Boolean) = Logger.setEnabled(enabled)

    /**
     * Asks for a config refresh tagged with the user-state-restore reason.
     */
    fun onUserStateRestore() = felis.config.refresh(RefreshReason.UserStateRestore)
    // </editor-fold>

    // <editor-fold desc="Legislation">
    private val legislation get() = felis.legislation

    /**
     * Each call looks legislation up afresh through felis.
     */
    fun mustShowAgeGate(): Int = legislation.mustShowAgeGate()
    fun setUserBirthYear(year: Int) = legislation.setUserBirthYear(year)
    val ageGatePassed: Boolean get() = legislation.ageGatePassed
    fun mustShowGenderGate(): Boolean = legislation.mustShowGenderGate()
    fun setUserGender(gender: Int) = legislation.setUserGender(gender)
    fun mustShowCountryCodeOverride(): Boolean = legislation.mustShowCountryCodeOverride()
    val userCountryCodeOverride: String? get() = legislation.userCountryCodeOverride
    fun setUserCountryCodeOverride(countryCode: String) {
        legislation.userCountryCodeOverride = countryCode
    }
    /**
     * The same answer as isGdprConsentRequired, given as 1 or 0.
     */
    fun mustShowGdprConsent(): Int = if (legislation.isGdprConsentRequired()) 1 else 0
    fun isGdprConsentRequired(): Boolean = legislation.isGdprConsentRequired()
    fun getGdprConsentProviders(mode: Int): String = legislation.getGdprConsentProviders(mode)
    fun setGdprConsentProviders(data: String?) = legislation.setGdprConsentProviders(data)
    fun isIBAEnabled(adNetwork: String): Boolean = legislation.isIBAEnabled(adNetwork)
    // </editor-fold>

    companion object {
        private const val TAG = "EngineHelper"
        // Extra keys readLaunchExtras looks for on the launching intent and on each new one.
        const val EXTRA_TEST_MODE = "testMode"
        const val EXTRA_TEST_DATA = "testData"
        const val EXTRA_LANGUAGE = "overriddenLanguage"
        // Any one existing path makes isRooted true; only existence is checked.
        private val ROOT_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"
        )
    }
}

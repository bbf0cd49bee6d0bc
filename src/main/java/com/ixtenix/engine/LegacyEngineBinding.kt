/*
 * Lists, by call shape, what the engine's scripts may ask of the app: scene-load hooks that move
 * the splash and ads along, splash text and progress, reminders and push, web and email screens,
 * permission and consent gates, and app and device facts returned as strings, numbers or JSON
 * text. EngineHelper has members matching many of these; where it declares a Kotlin property such
 * as appId, ageGatePassed or isRooted, the name here is that property's JVM getter, getAppId,
 * getAgeGatePassed or isRooted.
 */
package com.ixtenix.engine

import com.ixtenix.engine.ads.EngineAdManager
import com.ixtenix.engine.audio.recording.EngineAudioManager
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.promo.PromoNewsManager
import com.ixtenix.engine.purchases.PurchaseManagerWrapper
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.funnetworks.permission.PermissionController
import com.ixtenix.system.feature.SystemFeatureController

/**
 * What the engine calls on the app (the legacy engine binding).
 */
interface LegacyEngineBinding {
    /**
     * In EngineHelper this hides the splash and starts automatic interstitials tied to the owner's
     * lifecycle.
     */
    fun afterMainSceneLoad()

    /**
     * JSON text of the display's safe area, or null; onAdjustmentChange sends the same value to
     * the engine.
     */
    fun getDisplayObstructionsInfo(): String?

    fun afterEngineResume()

    /**
     * In EngineHelper this starts preloading banners.
     */
    fun afterStartUpSceneLoad()

    /**
     * Ends the initializing phase; until then, activity and engine resumes leave the ad bridge
     * paused.
     */
    fun afterFirstRoomSceneLoad()

    /**
     * True from start-up until afterFirstRoomSceneLoad, and never true again afterwards.
     */
    fun isInitializing(): Boolean

    fun hideSplash()

    /**
     * Raw config text, or null when there is none.
     */
    fun loadGridData(): String?

    fun updateNewsTimestamp(ts: Long)

    fun reportVGButtonImpression()

    fun checkPermission(permissionString: String): Boolean

    fun requestPermission(permissionString: String)

    /**
     * EngineHelper passes all three values to PermissionController unchanged.
     */
    fun requestPermission(permissionId: String, isEventDriven: Boolean, isClear: Boolean)

    /**
     * Sends the whole task to the background without finishing anything.
     */
    fun pauseToHome()

    fun setSplashProgress(progress: Float)

    fun setSplashScreenProgressTextColorAndOutlineColor(text: String, hexColor: Int, hexColorOutline: Int)

    fun setSplashTipAndColor(tip: String, hexColor: Int)

    fun setSplashTipAndColor(tip: String, hexColor: Int, hexColorOutline: Int)

    fun setSplashTip(tip: String)

    fun setSplashTip(tip: String, hexColor: Int)

    fun setSplashTip(tip: String, hexColor: Int, hexColorOutline: Int)

    fun startSubscribingToPushNotifications(fromDialog: Boolean)

    fun startUnsubscribingFromPushNotifications()

    fun clearAllReminders()

    /**
     * In EngineHelper a reminder set without expTime gets 0 and never expires.
     */
    fun setReminder(id: String?, text: String?, fireTime: Long, playSound: Boolean)

    /**
     * EngineHelper declares expTime before playSound, but here it comes last.
     */
    fun setReminder(id: String?, text: String?, fireTime: Long, playSound: Boolean, expTime: Long)

    fun setReminder(id: String?, text: String?, fireTime: Long, playSound: Boolean, button1: String?, action1: String?, button2: String?, action2: String?)

    fun setReminder(id: String?, text: String?, fireTime: Long, expTime: Long, playSound: Boolean, button1: String?, action1: String?, button2: String?, action2: String?)

    /**
     * EngineHelper has no member by this name.
     */
    fun sendBqEventsToBackend(forceNotEnough: Boolean, forceNoGrid: Boolean)

    fun addBqEvent(jsonData: String)

    fun logAppsFlyerEvent(eventName: String?, jsonMap: String?)

    fun showNativeHtml(what: String?)

    fun openVideoGalleryView(vid: String?)

    fun openVideoGalleryView(vid: String?, room: String?)

    fun openVideoGalleryViewWithUrl(url: String?)

    fun startShowingExternalAppOffers()

    fun showSettingsActivity()

    fun openUrl(url: String)

    /**
     * False when the package has no launch intent or nothing handles it.
     */
    fun openApp(appId: String): Boolean

    /**
     * EngineHelper hands both texts to the top exception handler.
     */
    fun dispatchException(msg: String?, stackTrace: String?)

    fun nativeLogging(enabled: Boolean)

    fun getGameWallPlugin(): GameWallPlugin

    fun getAudioManager(): EngineAudioManager?

    fun getGameCenter(): EngineGameCenter

    fun getUserSupportBinding(): UserSupportBinding

    fun getPurchaseManagerWrapper(): PurchaseManagerWrapper

    fun getAdManager(): EngineAdManager

    fun getPromoNewsManager(): PromoNewsManager?

    fun getOverriddenLanguage(): String?

    fun getTestMode(): String?

    fun getTestData(): String?

    fun mustShowGdprConsent(): Int

    fun getSystemFeatureController(): SystemFeatureController?

    fun getPermissionController(): PermissionController

    /**
     * Pushes the current safe area to the engine as OnDisplayObstructionsChanged, with empty text
     * for null.
     */
    fun onAdjustmentChange()

    fun onUserStateRestore()

    /**
     * Clears every preferences file and deletes everything under filesDir.
     */
    fun clearAppData()

    /**
     * True only when a loaded interstitial was shown.
     */
    fun quitWithCustomAd(): Boolean

    /**
     * Missing attachment files are dropped; the user picks the mail app from a chooser.
     */
    fun startSendingEmail(recipientEmail: String?, subject: String?, body: String?, attachmentPaths: Array<String>?)

    /**
     * Like startSendingEmail, with saved crash reports attached as well.
     */
    fun startSendingLogsViaEmail(recipientEmail: String?, subject: String?, body: String?, attachmentPaths: Array<String>?)

    fun canSendEmail(): Boolean

    fun getInternalStoragePath(): String

    fun getGplay(): Boolean

    fun getUid(): String?

    fun getPlatform(): String

    /**
     * True when any of a fixed list of su paths exists.
     */
    fun isRooted(): Boolean

    fun isAppInstalled(appId: String): Boolean

    /**
     * Also tries the prefix joined to the id: appId "game" with prefix "com.x." checks game, then
     * com.x.game.
     */
    fun isAppInstalled(appId: String, appIdPrefix: String?): Boolean

    fun getAppId(): String

    fun getAppVersion(): String

    fun getAppBuild(): String

    fun getLibraryVersion(): String

    fun getPromoLibraryVersion(): String

    fun getUserAgentName(): String

    fun getCompactAppName(): String

    fun getCountryCode(): String

    fun getLanguageCode(): String

    fun getAppLanguage(): String

    fun getAppLocale(): String

    fun getCommonQueryParams(): String

    fun getCommonQueryParamsString(): String

    fun getAppToken(): String

    /**
     * JSON such as {"level":90,"charging":true}; level is -1 when unknown.
     */
    fun getBatteryInfo(): String

    fun arePushNotificationsAvailable(): Boolean

    fun getServerBaseUrl(): String

    fun setDevelServerEnabled(enable: Boolean)

    fun isDevelServerEnabled(): Boolean

    fun getStoreGroup(): String

    fun setAppShortcuts(json: String?)

    fun getNativeHeapSize(): Long

    fun getNativeHeapAllocatedSize(): Long

    fun getNativeHeapFreeSize(): Long

    /**
     * 0 offline, 2 on Wi-Fi, 1 on any other connection.
     */
    fun getInternetConnectionType(): Int

    fun saveAndSendStackTrace(stackTrace: String?)

    fun checkCameraHardware(): Boolean

    fun getAndroidApiVersion(): Int

    fun mustShowAgeGate(): Int

    fun setUserBirthYear(year: Int)

    fun mustShowGenderGate(): Boolean

    fun setUserGender(gender: Int)

    fun getAgeGatePassed(): Boolean

    fun isIBAEnabled(adNetwork: String): Boolean

    fun mustShowCountryCodeOverride(): Boolean

    fun getUserCountryCodeOverride(): String?

    fun setUserCountryCodeOverride(countryCode: String)

    fun getAdvertisingId(): String?

    fun getGdprConsentProviders(mode: Int): String

    fun setGdprConsentProviders(data: String?)

    /**
     * mustShowGdprConsent gives the same answer as 1 or 0.
     */
    fun isGdprConsentRequired(): Boolean
}

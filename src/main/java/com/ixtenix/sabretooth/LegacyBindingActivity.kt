/*
 * Forms an abstract Activity base that connects the engine's activity lifecycle to an injected
 * EngineHelper and answers the LegacyEngineBinding calls by forwarding them to that helper. Most
 * forwarders first record an error-reporting breadcrumb, so a crash report shows the last binding
 * call that was reached. onCreate must run first: it builds the Dagger component lazily and
 * injects every lateinit field before anything else, and any member that reads one of those fields
 * earlier throws UninitializedPropertyAccessException. Analytics events go to the injected
 * Analytics instead of the helper. The common query parameters are built locally from FelisCore's
 * provider and returned either as JSON or as an encoded URL query.
 */
package com.ixtenix.sabretooth

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent

import com.ixtenix.bridge.EngineActivity
import com.ixtenix.engine.EngineGameCenter
import com.ixtenix.engine.EngineHelper
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.ads.EngineAdManager
import com.ixtenix.engine.audio.recording.EngineAudioManager
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.promo.PromoNewsManager
import com.ixtenix.engine.purchases.PurchaseManagerWrapper
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.analytics.Analytics
import com.ixtenix.felis.errorreporting.FelisErrorReporting.reportBreadcrumb
import com.ixtenix.funnetworks.analytics.SessionHelper
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.funnetworks.permission.PermissionController
import com.ixtenix.funnetworks.util.Logger
import com.ixtenix.sabretooth.di.DaggerSabretoothComponent
import com.ixtenix.sabretooth.di.SabretoothComponent
import com.ixtenix.sabretooth.di.injector
import com.ixtenix.system.feature.SystemFeatureController

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

/**
 * Abstract base Activity providing functionality for legacy engine.
 */
@Suppress("DEPRECATION")
abstract class LegacyBindingActivity :
    EngineActivity(),
    LegacyEngineBinding {
    /**
     * The helper that nearly every lifecycle callback and binding method in this class delegates
     * to. It is set only by sabretoothComponent.inject in onCreate.
     */
    @Inject
    lateinit var engineHelper: EngineHelper

    /**
     * getGameWallPlugin hands back this injected instance directly, while the other component
     * getters below read their objects from engineHelper.
     */
    @Inject
    lateinit var gwp: GameWallPlugin

    /**
     * Only sendBqEventsToBackend and addBqEvent use this; every other binding call goes through
     * engineHelper.
     */
    @Inject
    lateinit var analytics: Analytics

    /**
     * onCreate calls setup on this field once, after super.onCreate. getAdManager returns
     * engineHelper.adManager and not this field.
     */
    @Inject
    lateinit var engineAdManager: EngineAdManager

    /**
     * Used once, at the end of onCreate, to check for an exception that was recorded but not yet
     * sent.
     */
    @Inject
    lateinit var topExceptionHandler: TopExceptionHandler

    /**
     * Built on first access, which is the inject call at the top of onCreate, and reused after
     * that. The activity is passed for four of the factory's parameters, and the imported injector
     * is passed alongside them.
     */
    protected val sabretoothComponent: SabretoothComponent by lazy {
        DaggerSabretoothComponent.factory().create(this, this, this, this, injector)
    }

    /**
     * Injection comes before super.onCreate, so the fields are already set if engine code reached
     * from the superclass calls back into this binding. The two breadcrumbs sit on either side of
     * super.onCreate, so a crash report shows whether the failure came during it or after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        sabretoothComponent.inject(this)

        reportBreadcrumb("LegacyBindingActivity", "onCreate (engine part)")

        super.onCreate(savedInstanceState)
        reportBreadcrumb("LegacyBindingActivity", "onCreate (native part)")

        // Ad setup runs only after both injection and the superclass creation have finished.
        engineAdManager.setup()

        topExceptionHandler.checkForUnsentException()
    }

    /**
     * The superclass resumes first, then the engine, then the session tracker. Because
     * resumeEngine is overridden below, each resume records two breadcrumbs.
     */
    override fun onResume() {
        reportBreadcrumb("LegacyBindingActivity", "onResume")
        super.onResume()
        resumeEngine()
        SessionHelper.onMainActivityResume()
    }

    /**
     * Mirrors onResume in the same order: super first, then the engine is paused, then the session
     * tracker is told.
     */
    override fun onPause() {
        reportBreadcrumb("LegacyBindingActivity", "onPause")
        super.onPause()
        pauseEngine()
        SessionHelper.onMainActivityPause()
    }

    /**
     * onStart, onStop and onDestroy add only a breadcrumb around the superclass behaviour.
     */
    override fun onStart() {
        reportBreadcrumb("LegacyBindingActivity", "onStart")
        super.onStart()
    }

    override fun onStop() {
        reportBreadcrumb("LegacyBindingActivity", "onStop")
        super.onStop()
    }

    override fun onDestroy() {
        reportBreadcrumb("LegacyBindingActivity", "onDestroy")
        super.onDestroy()
    }

    /**
     * Records a breadcrumb each time the engine is resumed, whether the call comes from onResume
     * or from elsewhere.
     */
    override fun resumeEngine() {
        reportBreadcrumb("LegacyBindingActivity", "resumeEngine")
        super.resumeEngine()
    }

    override fun pauseEngine() {
        reportBreadcrumb("LegacyBindingActivity", "pauseEngine")
        super.pauseEngine()
    }

    /**
     * The superclass handles the intent first, then the helper receives the same intent, which may
     * be null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        engineHelper.onNewIntent(intent)
    }

    /**
     * The superclass processes the result before the helper sees the same request code, result
     * code and data.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        engineHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The helper gets the first chance at the key. If it returns true, the key counts as consumed.
     * Otherwise the event goes to injectEvent, and that call's result becomes the return value.
     * super.onKeyDown is not called on either path.
     */
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        return if (engineHelper.onKeyDown(keyCode, event)) {
            true
        } else {
            injectEvent(event)
        }
    }

    /**
     * super.onBackPressed is not called, so back handling is left to engineHelper.
     */
    override fun onBackPressed() {
        engineHelper.onBackPressed()
    }

    /**
     * The superclass applies the new configuration before the helper is told about it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        reportBreadcrumb("LegacyBindingActivity", "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        engineHelper.onConfigurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        engineHelper.onWindowFocusChanged(hasFocus)
    }

    /**
     * The superclass handles the permission result before the helper gets the same arrays.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        engineHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The scene-load callbacks here and below each record a breadcrumb, so the progress of startup
     * can be read from a crash report.
     */
    override fun afterMainSceneLoad() {
        reportBreadcrumb("LegacyBindingActivity", "afterMainSceneLoad")
        engineHelper.afterMainSceneLoad()
    }

    /**
     * Returns the helper's value unchanged, including null.
     */
    override fun getDisplayObstructionsInfo(): String? {
        reportBreadcrumb("LegacyBindingActivity", "getDisplayObstructionsInfo")
        return engineHelper.displayObstructionsInfo
    }

    override fun afterEngineResume() {
        reportBreadcrumb("LegacyBindingActivity", "afterEngineResume")
        engineHelper.afterEngineResume()
    }

    override fun afterStartUpSceneLoad() {
        reportBreadcrumb("LegacyBindingActivity", "afterStartUpSceneLoad")
        engineHelper.afterStartUpSceneLoad()
    }

    override fun afterFirstRoomSceneLoad() {
        reportBreadcrumb("LegacyBindingActivity", "afterFirstRoomSceneLoad")
        engineHelper.afterFirstRoomSceneLoad()
    }

    /**
     * Unlike most forwarders, this one records no breadcrumb.
     */
    override fun isInitializing(): Boolean {
        return engineHelper.isInitializing
    }

    override fun hideSplash() {
        reportBreadcrumb("LegacyBindingActivity", "hideSplash")
        engineHelper.hideSplash()
    }

    /**
     * Returns the helper's string unchanged and may return null.
     */
    override fun loadGridData(): String? {
        reportBreadcrumb("LegacyBindingActivity", "loadGridData")
        return engineHelper.loadGridData()
    }

    override fun updateNewsTimestamp(ts: Long) {
        reportBreadcrumb("LegacyBindingActivity", "updateNewsTimestamp")
        engineHelper.updateNewsTimestamp(ts)
    }

    override fun reportVGButtonImpression() {
        reportBreadcrumb("LegacyBindingActivity", "reportVGButtonImpression")
        engineHelper.reportVGButtonImpression()
    }

    /**
     * Both requestPermission overloads record the same breadcrumb text, so the breadcrumb alone
     * does not show which overload ran.
     */
    override fun checkPermission(permissionString: String): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "checkPermission")
        return engineHelper.checkPermission(permissionString)
    }

    override fun requestPermission(permissionString: String) {
        reportBreadcrumb("LegacyBindingActivity", "requestPermission")
        engineHelper.requestPermission(permissionString)
    }

    override fun requestPermission(
        permissionId: String,
        isEventDriven: Boolean,
        isClear: Boolean,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "requestPermission")
        engineHelper.requestPermission(permissionId, isEventDriven, isClear)
    }

    override fun pauseToHome() {
        reportBreadcrumb("LegacyBindingActivity", "pauseToHome")
        engineHelper.pauseToHome()
    }

    /**
     * The progress value is written into the breadcrumb text, so a call with 0.5 records
     * "setSplashProgress: 0.5". Each call adds its own breadcrumb.
     */
    override fun setSplashProgress(progress: Float) {
        reportBreadcrumb("LegacyBindingActivity", "setSplashProgress: $progress")
        engineHelper.setSplashProgress(progress)
    }

    /**
     * Forwards the text and both colour ints to the helper unchanged.
     */
    override fun setSplashScreenProgressTextColorAndOutlineColor(
        text: String,
        hexColor: Int,
        hexColorOutline: Int,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "setSplashScreenProgressTextColorAndOutlineColor")
        engineHelper.setSplashScreenProgressTextColorAndOutlineColor(text, hexColor, hexColorOutline)
    }

    /**
     * Forwards to the helper's overload with the same arity. The three-colour-argument variant
     * below forwards the outline colour too.
     */
    override fun setSplashTipAndColor(
        tip: String,
        hexColor: Int,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "setSplashTipAndColor")
        engineHelper.setSplashTipAndColor(tip, hexColor)
    }

    override fun setSplashTipAndColor(
        tip: String,
        hexColor: Int,
        hexColorOutline: Int,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "setSplashTipAndColor")
        engineHelper.setSplashTipAndColor(tip, hexColor, hexColorOutline)
    }

    /**
     * The three setSplashTip overloads map one to one onto helper overloads with the same
     * arguments.
     */
    override fun setSplashTip(tip: String) {
        reportBreadcrumb("LegacyBindingActivity", "setSplashTip")
        engineHelper.setSplashTip(tip)
    }

    override fun setSplashTip(
        tip: String,
        hexColor: Int,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "setSplashTip")
        engineHelper.setSplashTip(tip, hexColor)
    }

    override fun setSplashTip(
        tip: String,
        hexColor: Int,
        hexColorOutline: Int,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "setSplashTip")
        engineHelper.setSplashTip(tip, hexColor, hexColorOutline)
    }

    /**
     * The fromDialog flag is passed through unchanged.
     */
    override fun startSubscribingToPushNotifications(fromDialog: Boolean) {
        reportBreadcrumb("LegacyBindingActivity", "startSubscribingToPushNotifications")
        engineHelper.startSubscribingToPushNotifications(fromDialog)
    }

    override fun startUnsubscribingFromPushNotifications() {
        reportBreadcrumb("LegacyBindingActivity", "startUnsubscribingFromPushNotifications")
        engineHelper.startUnsubscribingFromPushNotifications()
    }

    override fun clearAllReminders() {
        reportBreadcrumb("LegacyBindingActivity", "clearAllReminders")
        engineHelper.clearAllReminders()
    }

    /**
     * Records no breadcrumb. Calls the helper's eight-argument overload, which takes no expiry
     * time, with all four button and action values set to null.
     */
    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
    ) {
        engineHelper.setReminder(id, text, fireTime, playSound, null, null, null, null)
    }

    /**
     * The helper's nine-argument overload takes expTime before playSound, so the arguments are
     * reordered here. The button and action values are null.
     */
    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
        expTime: Long,
    ) {
        engineHelper.setReminder(id, text, fireTime, expTime, playSound, null, null, null, null)
    }

    /**
     * Passes 0 as the expiry time in the helper's nine-argument order, and forwards the two
     * buttons and actions unchanged.
     */
    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
        button1: String?,
        action1: String?,
        button2: String?,
        action2: String?,
    ) {
        engineHelper.setReminder(
            id,
            text,
            fireTime,
            0,
            playSound,
            button1,
            action1,
            button2,
            action2,
        )
    }

    /**
     * Arguments are already in the helper's order and are forwarded as they are.
     */
    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        expTime: Long,
        playSound: Boolean,
        button1: String?,
        action1: String?,
        button2: String?,
        action2: String?,
    ) {
        engineHelper.setReminder(
            id,
            text,
            fireTime,
            expTime,
            playSound,
            button1,
            action1,
            button2,
            action2,
        )
    }

    /**
     * Only forceNotEnough is checked. When it is true, queued analytics events are sent at once.
     * When it is false, the call does nothing. forceNoGrid is not read.
     */
    @Deprecated(
        "Send events signal should not be sent by an external module, instead it should be handled internally within the Analytics module",
    )
    override fun sendBqEventsToBackend(
        forceNotEnough: Boolean,
        forceNoGrid: Boolean,
    ) {
        if (forceNotEnough) {
            analytics.sendEventsImmediate()
        }
    }

    /**
     * The JSON string goes straight to Analytics.logEvent. Nothing is parsed and no breadcrumb is
     * recorded.
     */
    override fun addBqEvent(jsonData: String) {
        analytics.logEvent(jsonData)
    }

    /**
     * Event name and JSON map are forwarded as nullable strings, with no breadcrumb.
     */
    override fun logAppsFlyerEvent(
        eventName: String?,
        jsonMap: String?,
    ) {
        engineHelper.logAppsFlyerEvent(eventName, jsonMap)
    }

    override fun showNativeHtml(what: String?) {
        reportBreadcrumb("LegacyBindingActivity", "showNativeHtml")
        engineHelper.showNativeHtml(what)
    }

    /**
     * The two openVideoGalleryView overloads differ only in the optional room argument passed to
     * the helper.
     */
    override fun openVideoGalleryView(vid: String?) {
        reportBreadcrumb("LegacyBindingActivity", "openVideoGalleryView")
        engineHelper.openVideoGalleryView(vid)
    }

    override fun openVideoGalleryView(
        vid: String?,
        room: String?,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "openVideoGalleryView")
        engineHelper.openVideoGalleryView(vid, room)
    }

    override fun openVideoGalleryViewWithUrl(url: String?) {
        reportBreadcrumb("LegacyBindingActivity", "openVideoGalleryViewWithUrl")
        engineHelper.openVideoGalleryViewWithUrl(url)
    }

    override fun startShowingExternalAppOffers() {
        reportBreadcrumb("LegacyBindingActivity", "startShowingExternalAppOffers")
        engineHelper.startShowingExternalAppOffers()
    }

    override fun showSettingsActivity() {
        reportBreadcrumb("LegacyBindingActivity", "showSettingsActivity")
        engineHelper.showSettingsActivity()
    }

    /**
     * The url is forwarded without any check.
     */
    override fun openUrl(url: String) {
        reportBreadcrumb("LegacyBindingActivity", "openUrl")
        engineHelper.openUrl(url)
    }

    override fun openApp(appId: String): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "openApp")
        return engineHelper.openApp(appId)
    }

    /**
     * The helper's call returns Unit, so this return hands back nothing.
     */
    override fun dispatchException(
        msg: String?,
        stackTrace: String?,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "dispatchException")
        return engineHelper.dispatchException(msg, stackTrace)
    }

    override fun nativeLogging(enabled: Boolean) {
        reportBreadcrumb("LegacyBindingActivity", "nativeLogging")
        engineHelper.nativeLogging(enabled)
    }

    /**
     * These component getters record no breadcrumbs. Each one returns the injected plugin or the
     * helper's object as it is.
     */
    override fun getGameWallPlugin(): GameWallPlugin {
        return gwp
    }

    /**
     * Nullable, and passed through from the helper as it is.
     */
    override fun getAudioManager(): EngineAudioManager? {
        return engineHelper.audioManager
    }

    override fun getGameCenter(): EngineGameCenter {
        return engineHelper.gameCenter
    }

    override fun getUserSupportBinding(): UserSupportBinding {
        return engineHelper.userSupportBinding
    }

    override fun getPurchaseManagerWrapper(): PurchaseManagerWrapper {
        return engineHelper.purchaseManagerWrapper
    }

    override fun getAdManager(): EngineAdManager {
        return engineHelper.adManager
    }

    /**
     * May be null when the helper has no promo news manager.
     */
    override fun getPromoNewsManager(): PromoNewsManager? {
        return engineHelper.promoNewsManager
    }

    /**
     * These three getters pass through the helper's nullable strings with no breadcrumb.
     */
    override fun getOverriddenLanguage(): String? {
        return engineHelper.overriddenLanguage
    }

    override fun getTestMode(): String? {
        return engineHelper.testMode
    }

    override fun getTestData(): String? {
        return engineHelper.testData
    }

    /**
     * Returns an Int code from the helper. The values are defined by the helper, not here.
     */
    override fun mustShowGdprConsent(): Int {
        reportBreadcrumb("LegacyBindingActivity", "mustShowGdprConsent")
        return engineHelper.mustShowGdprConsent()
    }

    /**
     * Nullable, and forwarded from the helper. getPermissionController below returns a non-null
     * type.
     */
    override fun getSystemFeatureController(): SystemFeatureController? {
        return engineHelper.systemFeatureController
    }

    override fun getPermissionController(): PermissionController {
        return engineHelper.permissionController
    }

    /**
     * Only notifies the helper; nothing in this class changes.
     */
    override fun onAdjustmentChange() {
        reportBreadcrumb("LegacyBindingActivity", "onAdjustmentChange")
        engineHelper.onAdjustmentChange()
    }

    override fun onUserStateRestore() {
        reportBreadcrumb("LegacyBindingActivity", "onUserStateRestore")
        engineHelper.onUserStateRestore()
    }

    override fun clearAppData() {
        reportBreadcrumb("LegacyBindingActivity", "clearAppData")
        engineHelper.clearAppData()
    }

    /**
     * Returns whatever Boolean the helper reports.
     */
    override fun quitWithCustomAd(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "quitWithCustomAd")
        return engineHelper.quitWithCustomAd()
    }

    /**
     * The email arguments, including the optional attachment path array, are passed to the helper
     * unchanged. The logs variant below has the same shape.
     */
    override fun startSendingEmail(
        recipientEmail: String?,
        subject: String?,
        body: String?,
        attachmentPaths: Array<String>?,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "startSendingEmail")
        engineHelper.startSendingEmail(recipientEmail, subject, body, attachmentPaths)
    }

    override fun startSendingLogsViaEmail(
        recipientEmail: String?,
        subject: String?,
        body: String?,
        attachmentPaths: Array<String>?,
    ) {
        reportBreadcrumb("LegacyBindingActivity", "startSendingLogsViaEmail")
        engineHelper.startSendingLogsViaEmail(recipientEmail, subject, body, attachmentPaths)
    }

    override fun canSendEmail(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "canSendEmail")
        return engineHelper.canSendEmail()
    }

    /**
     * From here, each device and app info getter records a breadcrumb and then reads the matching
     * helper property.
     */
    override fun getInternalStoragePath(): String {
        reportBreadcrumb("LegacyBindingActivity", "getInternalStoragePath")
        return engineHelper.internalStoragePath
    }

    override fun getGplay(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "getGplay")
        return engineHelper.gplay
    }

    override fun getUid(): String? {
        reportBreadcrumb("LegacyBindingActivity", "getUid")
        return engineHelper.uid
    }

    override fun getPlatform(): String {
        reportBreadcrumb("LegacyBindingActivity", "getPlatform")
        return engineHelper.platform
    }

    override fun isRooted(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "isRooted")
        return engineHelper.isRooted
    }

    override fun isAppInstalled(appId: String): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "isAppInstalled")
        return engineHelper.isAppInstalled(appId)
    }

    /**
     * The optional appIdPrefix is forwarded to the helper's two-argument overload.
     */
    override fun isAppInstalled(
        appId: String,
        appIdPrefix: String?,
    ): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "isAppInstalled")
        return engineHelper.isAppInstalled(appId, appIdPrefix)
    }

    override fun getAppId(): String {
        reportBreadcrumb("LegacyBindingActivity", "getAppId")
        return engineHelper.appId
    }

    override fun getAppVersion(): String {
        reportBreadcrumb("LegacyBindingActivity", "getAppVersion")
        return engineHelper.appVersion
    }

    override fun getAppBuild(): String {
        reportBreadcrumb("LegacyBindingActivity", "getAppBuild")
        return engineHelper.appBuild
    }

    override fun getLibraryVersion(): String {
        reportBreadcrumb("LegacyBindingActivity", "getLibraryVersion")
        return engineHelper.libraryVersion
    }

    override fun getPromoLibraryVersion(): String {
        reportBreadcrumb("LegacyBindingActivity", "getPromoLibraryVersion")
        return engineHelper.promoLibraryVersion
    }

    override fun getUserAgentName(): String {
        reportBreadcrumb("LegacyBindingActivity", "getUserAgentName")
        return engineHelper.userAgentName
    }

    override fun getCompactAppName(): String {
        reportBreadcrumb("LegacyBindingActivity", "getCompactAppName")
        return engineHelper.compactAppName
    }

    override fun getCountryCode(): String {
        reportBreadcrumb("LegacyBindingActivity", "getCountryCode")
        return engineHelper.countryCode
    }

    override fun getLanguageCode(): String {
        reportBreadcrumb("LegacyBindingActivity", "getLanguageCode")
        return engineHelper.languageCode
    }

    override fun getAppLanguage(): String {
        reportBreadcrumb("LegacyBindingActivity", "getAppLanguage")
        return engineHelper.appLanguage
    }

    override fun getAppLocale(): String {
        reportBreadcrumb("LegacyBindingActivity", "getAppLocale")
        return engineHelper.appLocale
    }

    /**
     * Gets the shared parameter map with a null argument, copies each entry into a new JSONObject,
     * and returns its string form. For a map {lang=en}, the result is {"lang":"en"}. Values are
     * stored as they are, so their JSON form depends on their runtime type.
     */
    override fun getCommonQueryParams(): String {
        reportBreadcrumb("LegacyBindingActivity", "getCommonQueryParams")
        val commonParams = FelisCore.getNetworkUtils().getCommonQueryParamsProvider().generateParams(null)

        // Set on both paths: to the serialized JSON when that succeeds, or to "{}" when
        // JSONObject.put throws.
        var queryParams: String
        try {
            val jsonParams = JSONObject()
            for (paramName in commonParams.keys) {
                jsonParams.put(paramName, commonParams[paramName])
            }
            queryParams = jsonParams.toString()
        } catch (e: JSONException) {
            // The error is logged and the caller still gets a valid, empty JSON object.
            Logger.error("getCommonQueryParams(): generating json failed", e)
            queryParams = "{}"
        }

        return queryParams
    }

    /**
     * Uses the same map as getCommonQueryParams, but returns an encoded URL query instead of JSON.
     * Each value is converted with toString and percent-encoded by Uri.Builder, so {lang=en, v=1
     * 2} becomes "lang=en&v=1%202". Unlike the JSON variant, this method catches no exception.
     */
    override fun getCommonQueryParamsString(): String {
        reportBreadcrumb("LegacyBindingActivity", "getCommonQueryParamsString")
        val commonParams = FelisCore.getNetworkUtils().getCommonQueryParamsProvider().generateParams(null)

        val uriBuilder = Uri.Builder()
        for (paramName in commonParams.keys) {
            uriBuilder.appendQueryParameter(paramName, commonParams[paramName].toString())
        }

        return uriBuilder.build().encodedQuery.toString()
    }

    override fun getAppToken(): String {
        reportBreadcrumb("LegacyBindingActivity", "getAppToken")
        return engineHelper.appToken
    }

    /**
     * Returns the helper's battery description string unchanged.
     */
    override fun getBatteryInfo(): String {
        reportBreadcrumb("LegacyBindingActivity", "getBatteryInfo")
        return engineHelper.batteryInfo
    }

    override fun arePushNotificationsAvailable(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "arePushNotificationsAvailable")
        return engineHelper.arePushNotificationsAvailable()
    }

    override fun getServerBaseUrl(): String {
        reportBreadcrumb("LegacyBindingActivity", "getServerBaseUrl")
        return engineHelper.serverBaseUrl
    }

    /**
     * Sets the helper's development-server flag. isDevelServerEnabled below reads the flag back
     * through the helper.
     */
    override fun setDevelServerEnabled(enable: Boolean) {
        reportBreadcrumb("LegacyBindingActivity", "setDevelServerEnabled")
        engineHelper.setDevelServerEnabled(enable)
    }

    override fun isDevelServerEnabled(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "isDevelServerEnabled")
        return engineHelper.isDevelServerEnabled()
    }

    override fun getStoreGroup(): String {
        reportBreadcrumb("LegacyBindingActivity", "getStoreGroup")
        return engineHelper.storeGroup
    }

    override fun setAppShortcuts(json: String?) {
        reportBreadcrumb("LegacyBindingActivity", "setAppShortcuts")
        engineHelper.setAppShortcuts(json)
    }

    /**
     * The three native heap getters return Long values from the helper, with no unit conversion
     * here.
     */
    override fun getNativeHeapSize(): Long {
        reportBreadcrumb("LegacyBindingActivity", "getNativeHeapSize")
        return engineHelper.nativeHeapSize
    }

    override fun getNativeHeapAllocatedSize(): Long {
        reportBreadcrumb("LegacyBindingActivity", "getNativeHeapAllocatedSize")
        return engineHelper.nativeHeapAllocatedSize
    }

    override fun getNativeHeapFreeSize(): Long {
        reportBreadcrumb("LegacyBindingActivity", "getNativeHeapFreeSize")
        return engineHelper.nativeHeapFreeSize
    }

    /**
     * Returns the helper's Int code as it is. Its meaning is defined by the helper.
     */
    override fun getInternetConnectionType(): Int {
        reportBreadcrumb("LegacyBindingActivity", "getInternetConnectionType")
        return engineHelper.internetConnectionType
    }

    /**
     * The stack trace may be null and is forwarded unchanged.
     */
    override fun saveAndSendStackTrace(stackTrace: String?) {
        reportBreadcrumb("LegacyBindingActivity", "saveAndSendStackTrace")
        engineHelper.saveAndSendStackTrace(stackTrace)
    }

    override fun checkCameraHardware(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "checkCameraHardware")
        return engineHelper.checkCameraHardware()
    }

    override fun getAndroidApiVersion(): Int {
        reportBreadcrumb("LegacyBindingActivity", "getAndroidApiVersion")
        return engineHelper.androidApiVersion
    }

    /**
     * Returns an Int code, while mustShowGenderGate returns a Boolean. Both come straight from the
     * helper.
     */
    override fun mustShowAgeGate(): Int {
        reportBreadcrumb("LegacyBindingActivity", "mustShowAgeGate")
        return engineHelper.mustShowAgeGate()
    }

    /**
     * The year is forwarded with no range check in this class.
     */
    override fun setUserBirthYear(year: Int) {
        reportBreadcrumb("LegacyBindingActivity", "setUserBirthYear")
        engineHelper.setUserBirthYear(year)
    }

    override fun mustShowGenderGate(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "mustShowGenderGate")
        return engineHelper.mustShowGenderGate()
    }

    override fun setUserGender(gender: Int) {
        reportBreadcrumb("LegacyBindingActivity", "setUserGender")
        engineHelper.setUserGender(gender)
    }

    override fun getAgeGatePassed(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "getAgeGatePassed")
        return engineHelper.ageGatePassed
    }

    /**
     * The ad network name selects which flag the helper reports.
     */
    override fun isIBAEnabled(adNetwork: String): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "isIBAEnabled")
        return engineHelper.isIBAEnabled(adNetwork)
    }

    override fun mustShowCountryCodeOverride(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "mustShowCountryCodeOverride")
        return engineHelper.mustShowCountryCodeOverride()
    }

    /**
     * Nullable when no override has been set on the helper side. The setter below takes a non-null
     * code.
     */
    override fun getUserCountryCodeOverride(): String? {
        reportBreadcrumb("LegacyBindingActivity", "getUserCountryCodeOverride")
        return engineHelper.userCountryCodeOverride
    }

    override fun setUserCountryCodeOverride(countryCode: String) {
        reportBreadcrumb("LegacyBindingActivity", "setUserCountryCodeOverride")
        engineHelper.setUserCountryCodeOverride(countryCode)
    }

    override fun getAdvertisingId(): String? {
        reportBreadcrumb("LegacyBindingActivity", "getAdvertisingId")
        return engineHelper.advertisingId
    }

    /**
     * The mode value is passed to the helper, which builds the returned string.
     */
    override fun getGdprConsentProviders(mode: Int): String {
        reportBreadcrumb("LegacyBindingActivity", "getGdprConsentProviders")
        return engineHelper.getGdprConsentProviders(mode)
    }

    override fun setGdprConsentProviders(data: String?) {
        reportBreadcrumb("LegacyBindingActivity", "setGdprConsentProviders")
        engineHelper.setGdprConsentProviders(data)
    }

    /**
     * Returns the helper's Boolean with a breadcrumb, like the other GDPR calls above.
     */
    override fun isGdprConsentRequired(): Boolean {
        reportBreadcrumb("LegacyBindingActivity", "isGdprConsentRequired")
        return engineHelper.isGdprConsentRequired()
    }
}

/*
 * Builds the objects of the engine activity's graph as static factory functions on a companion, so
 * no module instance is needed. The activity-bound helpers (store settings, grid, ad manager, game
 * center and purchases) are created from the Activity. Several of them share the EngineMessenger,
 * so their replies reach the engine by the same route. GameWallPlugin needs the purchase wrapper
 * and the ad manager. EngineHelper needs nearly everything, so the graph resolves it only after
 * the objects the other functions produce.
 */
package com.ixtenix.sabretooth.di

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.EngineGameCenter
import com.ixtenix.engine.EngineHelper
import com.ixtenix.engine.EngineMessenger
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.ads.EngineAdManager
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.purchases.PurchaseManagerWrapper
import com.ixtenix.engine.store.settings.BaseStoreSettings
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.analytics.Analytics
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.funnetworks.grid.GridManager
import com.ixtenix.funnetworks.pua.AnalyticsTrackerManager
import com.ixtenix.loadingscreen.LoadingScreen

abstract class SabretoothModule {
    companion object {
        /**
         * This is the preference file name. Every lookup with the same name opens the same file,
         * so values written through provideAppSharedPreferences persist across activities and
         * launches.
         */
        const val APP_PREFERENCES = "sabretooth"

        /**
         * MODE_PRIVATE keeps the file readable only by this app's user id.
         */
        @JvmStatic
        internal fun provideAppSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)

        /**
         * This matches SabretoothApplicationModule.provideEnvironmentInfo. Both graphs take
         * EnvironmentInfo from FelisCore instead of constructing one.
         */
        @JvmStatic
        internal fun provideEnvironmentInfo(): EnvironmentInfo = FelisCore.getEnvironmentInfo()

        @JvmStatic
        internal fun provideAnalytics(): Analytics = FelisCore.getAnalytics()

        @JvmStatic
        internal fun provideLoadingScreen(context: Context): LoadingScreen = LoadingScreen(context)

        /**
         * Game center and purchase wrapper receive this settings object as a parameter, rather
         * than reading store settings on their own.
         */
        @JvmStatic
        internal fun provideBaseStoreSettings(activity: Activity): BaseStoreSettings = BaseStoreSettings(activity)

        @JvmStatic
        internal fun provideGridManager(activity: Activity): GridManager = GridManager(activity)

        /**
         * The ad manager gets both the messenger and the EngineBinding. In EngineSubsystemsTest
         * its callbacks reach the engine as NativeBridge messages, and a bridge pause request ends
         * in pauseEngine.
         */
        @JvmStatic
        internal fun provideEngineAdManager(activity: Activity, engineMessenger: EngineMessenger, engineBinding: EngineBinding): EngineAdManager =
            EngineAdManager(activity, engineMessenger, engineBinding)

        @JvmStatic
        internal fun provideEngineGameCenter(activity: Activity, settings: BaseStoreSettings, engineMessenger: EngineMessenger): EngineGameCenter =
            EngineGameCenter(activity, settings, engineMessenger)

        @JvmStatic
        internal fun providePurchaseManagerWrapper(activity: Activity, settings: BaseStoreSettings, engineMessenger: EngineMessenger): PurchaseManagerWrapper =
            PurchaseManagerWrapper(activity, settings, engineMessenger)

        /**
         * The game wall is built on top of the purchase wrapper and the ad manager, so both must
         * be resolvable before it.
         */
        @JvmStatic
        internal fun provideGameWallPlugin(
            activity: Activity, messenger: EngineMessenger, engineBinding: EngineBinding,
            purchaseManagerWrapper: PurchaseManagerWrapper, adManager: EngineAdManager
        ): GameWallPlugin = GameWallPlugin(activity, messenger, engineBinding, purchaseManagerWrapper, adManager)

        /**
         * EngineHelper takes sixteen collaborators. The TopExceptionHandler among them is the one
         * SabretoothApplicationComponent exposes; that graph is passed to
         * SabretoothComponent.Factory.
         */
        @JvmStatic
        internal fun provideEngineHelper(
            context: Context, sharedPreferences: SharedPreferences, activity: Activity, lifecycleOwner: LifecycleOwner,
            engineMessenger: EngineMessenger, legacyEngineBinding: LegacyEngineBinding, adManager: EngineAdManager,
            engineGameCenter: EngineGameCenter, gameWallPlugin: GameWallPlugin, settings: BaseStoreSettings,
            purchaseManagerWrapper: PurchaseManagerWrapper, topExceptionHandler: TopExceptionHandler,
            environmentInfo: EnvironmentInfo, loadingScreen: LoadingScreen, analytics: Analytics,
            analyticsTrackerManager: AnalyticsTrackerManager
        ): EngineHelper = EngineHelper(
            context, sharedPreferences, activity, lifecycleOwner, engineMessenger, legacyEngineBinding, adManager,
            engineGameCenter, gameWallPlugin, settings, purchaseManagerWrapper, topExceptionHandler, environmentInfo,
            loadingScreen, analytics, analyticsTrackerManager
        )
    }
}

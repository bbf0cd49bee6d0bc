/*
 * Assembles an EngineHelper from sixteen injected dependencies: Android context, preferences,
 * activity and lifecycle, engine messaging and binding, ads, game center, game wall, store
 * settings, purchases, exception handling, environment info, the loading screen and analytics. The
 * constructor and create() only store the providers. get() resolves every provider in declared
 * order and passes the results by position to the static provide method, which calls
 * SabretoothModule and refuses a null return. The factory keeps no other state and caches nothing.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.LegacyEngineBinding;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.felis.core.analytics.Analytics;
import com.ixtenix.felis.core.info.EnvironmentInfo;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import com.ixtenix.funnetworks.pua.AnalyticsTrackerManager;
import com.ixtenix.loadingscreen.LoadingScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideEngineHelper$application_unity20194xReleaseFactory implements Factory<EngineHelper> {
  /**
   * The sixteen provider fields match the module method's parameters one for one. Adding or
   * removing a dependency means changing the fields, the constructor, create(), get() and the
   * static method together.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Activity> activityProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * The helper takes LegacyEngineBinding, unlike the game wall factory, which takes EngineBinding.
   */
  private final Provider<LegacyEngineBinding> legacyEngineBindingProvider;

  private final Provider<EngineAdManager> adManagerProvider;

  /**
   * The game center, game wall plugin and purchase wrapper types are also built by other factories
   * in this package. Whether the helper gets the same instances depends on how the component wires
   * and scopes them.
   */
  private final Provider<EngineGameCenter> gameCenterProvider;

  private final Provider<GameWallPlugin> gameWallPluginProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider;

  private final Provider<TopExceptionHandler> topExceptionHandlerProvider;

  private final Provider<EnvironmentInfo> environmentInfoProvider;

  private final Provider<LoadingScreen> loadingScreenProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AnalyticsTrackerManager> analyticsTrackerManagerProvider;

  /**
   * Provider arguments are stored as given, with no null check. A missing provider only shows up
   * as a NullPointerException when get() dereferences it.
   */
  public SabretoothModule_ProvideEngineHelper$application_unity20194xReleaseFactory(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Activity> activityProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<EngineAdManager> adManagerProvider,
      Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider,
      Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<LoadingScreen> loadingScreenProvider, Provider<Analytics> analyticsProvider,
      Provider<AnalyticsTrackerManager> analyticsTrackerManagerProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.activityProvider = activityProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.legacyEngineBindingProvider = legacyEngineBindingProvider;
    this.adManagerProvider = adManagerProvider;
    this.gameCenterProvider = gameCenterProvider;
    this.gameWallPluginProvider = gameWallPluginProvider;
    this.settingsProvider = settingsProvider;
    this.purchaseManagerWrapperProvider = purchaseManagerWrapperProvider;
    this.topExceptionHandlerProvider = topExceptionHandlerProvider;
    this.environmentInfoProvider = environmentInfoProvider;
    this.loadingScreenProvider = loadingScreenProvider;
    this.analyticsProvider = analyticsProvider;
    this.analyticsTrackerManagerProvider = analyticsTrackerManagerProvider;
  }

  /**
   * Each call invokes get() on all sixteen providers, so unscoped dependencies are created anew on
   * every call. An exception from any provider stops the build before the module method runs. The
   * calls follow parameter order, with context first and the analytics tracker manager last.
   */
  @Override
  public EngineHelper get() {
    return provideEngineHelper$application_unity20194xRelease(contextProvider.get(), sharedPreferencesProvider.get(), activityProvider.get(), lifecycleOwnerProvider.get(), engineMessengerProvider.get(), legacyEngineBindingProvider.get(), adManagerProvider.get(), gameCenterProvider.get(), gameWallPluginProvider.get(), settingsProvider.get(), purchaseManagerWrapperProvider.get(), topExceptionHandlerProvider.get(), environmentInfoProvider.get(), loadingScreenProvider.get(), analyticsProvider.get(), analyticsTrackerManagerProvider.get());
  }

  /**
   * Equivalent to the constructor with the same argument order; it adds no caching or validation.
   */
  public static SabretoothModule_ProvideEngineHelper$application_unity20194xReleaseFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Activity> activityProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<EngineAdManager> adManagerProvider,
      Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider,
      Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<LoadingScreen> loadingScreenProvider, Provider<Analytics> analyticsProvider,
      Provider<AnalyticsTrackerManager> analyticsTrackerManagerProvider) {
    return new SabretoothModule_ProvideEngineHelper$application_unity20194xReleaseFactory(contextProvider, sharedPreferencesProvider, activityProvider, lifecycleOwnerProvider, engineMessengerProvider, legacyEngineBindingProvider, adManagerProvider, gameCenterProvider, gameWallPluginProvider, settingsProvider, purchaseManagerWrapperProvider, topExceptionHandlerProvider, environmentInfoProvider, loadingScreenProvider, analyticsProvider, analyticsTrackerManagerProvider);
  }

  /**
   * Usable without a Factory instance when the caller already holds all sixteen values. The
   * preferences parameter is named sharedPrefs while its provider is sharedPreferencesProvider;
   * the two are matched by position only.
   */
  public static EngineHelper provideEngineHelper$application_unity20194xRelease(Context context,
      SharedPreferences sharedPrefs, Activity activity, LifecycleOwner lifecycleOwner,
      EngineMessenger engineMessenger, LegacyEngineBinding legacyEngineBinding,
      EngineAdManager adManager, EngineGameCenter gameCenter, GameWallPlugin gameWallPlugin,
      BaseStoreSettings settings, PurchaseManagerWrapper purchaseManagerWrapper,
      TopExceptionHandler topExceptionHandler, EnvironmentInfo environmentInfo,
      LoadingScreen loadingScreen, Analytics analytics,
      AnalyticsTrackerManager analyticsTrackerManager) {
    // A null from SabretoothModule triggers a NullPointerException with the @Provides message
    // rather than letting null flow into the injected graph.
    return Preconditions.checkNotNull(SabretoothModule.provideEngineHelper$application_unity20194xRelease(context, sharedPrefs, activity, lifecycleOwner, engineMessenger, legacyEngineBinding, adManager, gameCenter, gameWallPlugin, settings, purchaseManagerWrapper, topExceptionHandler, environmentInfo, loadingScreen, analytics, analyticsTrackerManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

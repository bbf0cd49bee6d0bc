/*
 * Builds the EngineHelper from sixteen providers covering context, preferences, lifecycle, engine
 * messaging and binding, ads, game center, game wall, store settings, purchases, exception
 * handling, environment, loading screen and analytics. The constructor and create only store the
 * providers, and nothing is resolved until get runs. get fetches all sixteen values in a fixed
 * order and passes them to SabretoothModule.Companion. Several inputs, such as EngineGameCenter,
 * GameWallPlugin and LoadingScreen, are types that other factories in this package also supply.
 * Asking their providers here therefore makes that construction part of building the helper.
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

public final class SabretoothModule_Companion_ProvideEngineHelper$application_unity20194xReleaseFactory implements Factory<EngineHelper> {
  /**
   * A Context and an Activity are held as separate providers. They are resolved independently, and
   * nothing here checks whether they are the same object.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Activity> activityProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * Typed as LegacyEngineBinding, a different type from the EngineBinding that the GameWallPlugin
   * and ad manager factories take.
   */
  private final Provider<LegacyEngineBinding> legacyEngineBindingProvider;

  private final Provider<EngineAdManager> adManagerProvider;

  private final Provider<EngineGameCenter> gameCenterProvider;

  private final Provider<GameWallPlugin> gameWallPluginProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider;

  private final Provider<TopExceptionHandler> topExceptionHandlerProvider;

  private final Provider<EnvironmentInfo> environmentInfoProvider;

  private final Provider<LoadingScreen> loadingScreenProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AnalyticsTrackerManager> analyticsTrackerManagerProvider;

  public SabretoothModule_Companion_ProvideEngineHelper$application_unity20194xReleaseFactory(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Activity> activityProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<EngineAdManager> adManagerProvider, Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider,
      Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<LoadingScreen> loadingScreenProvider, Provider<Analytics> analyticsProvider,
      Provider<AnalyticsTrackerManager> analyticsTrackerManagerProvider) {
    // The providers are stored without being called, so constructing this factory resolves no
    // dependency and runs no module code. Any failure to produce an input surfaces only on the
    // first get.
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

  @Override
  public EngineHelper get() {
    // The sixteen providers are queried left to right exactly as listed. A dependency that does
    // work when it is created therefore runs before every provider that follows it. Reordering
    // these arguments changes that sequence, and the order must match the static method's
    // parameter list.
    return provideEngineHelper$application_unity20194xRelease(contextProvider.get(), sharedPreferencesProvider.get(), activityProvider.get(), lifecycleOwnerProvider.get(), engineMessengerProvider.get(), legacyEngineBindingProvider.get(), adManagerProvider.get(), gameCenterProvider.get(), gameWallPluginProvider.get(), settingsProvider.get(), purchaseManagerWrapperProvider.get(), topExceptionHandlerProvider.get(), environmentInfoProvider.get(), loadingScreenProvider.get(), analyticsProvider.get(), analyticsTrackerManagerProvider.get());
  }

  /**
   * A static entry point equivalent to the constructor. Each call returns a new factory, so two
   * calls with the same providers yield two independent factories.
   */
  public static SabretoothModule_Companion_ProvideEngineHelper$application_unity20194xReleaseFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Activity> activityProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<EngineAdManager> adManagerProvider, Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider,
      Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EnvironmentInfo> environmentInfoProvider,
      Provider<LoadingScreen> loadingScreenProvider, Provider<Analytics> analyticsProvider,
      Provider<AnalyticsTrackerManager> analyticsTrackerManagerProvider) {
    return new SabretoothModule_Companion_ProvideEngineHelper$application_unity20194xReleaseFactory(contextProvider, sharedPreferencesProvider, activityProvider, lifecycleOwnerProvider, engineMessengerProvider, legacyEngineBindingProvider, adManagerProvider, gameCenterProvider, gameWallPluginProvider, settingsProvider, purchaseManagerWrapperProvider, topExceptionHandlerProvider, environmentInfoProvider, loadingScreenProvider, analyticsProvider, analyticsTrackerManagerProvider);
  }

  /**
   * Callable directly with objects that are already built, bypassing the providers entirely. It
   * applies the same null check as get.
   */
  public static EngineHelper provideEngineHelper$application_unity20194xRelease(Context context,
      SharedPreferences sharedPreferences, Activity activity, LifecycleOwner lifecycleOwner,
      EngineMessenger engineMessenger, LegacyEngineBinding legacyEngineBinding,
      EngineAdManager adManager, EngineGameCenter engineGameCenter, GameWallPlugin gameWallPlugin,
      BaseStoreSettings settings, PurchaseManagerWrapper purchaseManagerWrapper,
      TopExceptionHandler topExceptionHandler, EnvironmentInfo environmentInfo,
      LoadingScreen loadingScreen, Analytics analytics,
      AnalyticsTrackerManager analyticsTrackerManager) {
    // Wraps the module result in a non-null check that throws NullPointerException with this
    // message. An EngineHelper consumer never receives null from this binding.
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEngineHelper$application_unity20194xRelease(context, sharedPreferences, activity, lifecycleOwner, engineMessenger, legacyEngineBinding, adManager, engineGameCenter, gameWallPlugin, settings, purchaseManagerWrapper, topExceptionHandler, environmentInfo, loadingScreen, analytics, analyticsTrackerManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

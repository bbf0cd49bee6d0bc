/*
 * Copies five dependencies from Dagger Providers into fields of LegacyBindingActivity.
 * injectMembers calls get() once on each provider per call, in a fixed order, and hands the
 * results to static helpers that assign the fields directly. The helpers can also be called with
 * an instance and a value of the caller's choosing, so the target fields must be reachable from
 * this package.
 */
package com.ixtenix.sabretooth;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.felis.core.analytics.Analytics;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LegacyBindingActivity_MembersInjector implements MembersInjector<LegacyBindingActivity> {
  // Whether get() returns a new or a shared object is decided by the binding that supplied each
  // provider.
  private final Provider<EngineHelper> engineHelperProvider;

  private final Provider<GameWallPlugin> gwpProvider;

  private final Provider<TopExceptionHandler> topExceptionHandlerProvider;

  private final Provider<EngineAdManager> engineAdManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public LegacyBindingActivity_MembersInjector(Provider<EngineHelper> engineHelperProvider,
      Provider<GameWallPlugin> gwpProvider, Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EngineAdManager> engineAdManagerProvider, Provider<Analytics> analyticsProvider) {
    this.engineHelperProvider = engineHelperProvider;
    this.gwpProvider = gwpProvider;
    this.topExceptionHandlerProvider = topExceptionHandlerProvider;
    this.engineAdManagerProvider = engineAdManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  // Does nothing beyond calling the constructor with the same providers.
  public static MembersInjector<LegacyBindingActivity> create(
      Provider<EngineHelper> engineHelperProvider, Provider<GameWallPlugin> gwpProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EngineAdManager> engineAdManagerProvider, Provider<Analytics> analyticsProvider) {
    return new LegacyBindingActivity_MembersInjector(engineHelperProvider, gwpProvider, topExceptionHandlerProvider, engineAdManagerProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(LegacyBindingActivity instance) {
    // Each get() runs here rather than in the constructor, so objects are created only when an
    // activity is injected.
    injectEngineHelper(instance, engineHelperProvider.get());
    injectGwp(instance, gwpProvider.get());
    injectTopExceptionHandler(instance, topExceptionHandlerProvider.get());
    injectEngineAdManager(instance, engineAdManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  // The helpers overwrite the field with whatever value is passed, without checking it.
  public static void injectEngineHelper(LegacyBindingActivity instance, EngineHelper engineHelper) {
    instance.engineHelper = engineHelper;
  }

  public static void injectGwp(LegacyBindingActivity instance, GameWallPlugin gwp) {
    instance.gwp = gwp;
  }

  public static void injectTopExceptionHandler(LegacyBindingActivity instance,
      TopExceptionHandler topExceptionHandler) {
    instance.topExceptionHandler = topExceptionHandler;
  }

  public static void injectEngineAdManager(LegacyBindingActivity instance,
      EngineAdManager engineAdManager) {
    instance.engineAdManager = engineAdManager;
  }

  public static void injectAnalytics(LegacyBindingActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}

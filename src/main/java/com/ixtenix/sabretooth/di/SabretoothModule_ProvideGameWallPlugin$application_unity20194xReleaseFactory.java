/*
 * Builds a GameWallPlugin from five providers: the Activity, an EngineMessenger, an EngineBinding,
 * the purchase manager wrapper and the ad manager. get() resolves them in that order and forwards
 * them to the static provide method, which delegates to SabretoothModule and rejects null. The
 * factory stores nothing else.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideGameWallPlugin$application_unity20194xReleaseFactory implements Factory<GameWallPlugin> {
  private final Provider<Activity> activityProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * Takes EngineBinding, not the LegacyEngineBinding that the EngineHelper factory uses; the two
   * are separate injected types.
   */
  private final Provider<EngineBinding> engineBindingProvider;

  /**
   * The same wrapper type is built elsewhere in this package from an Activity, settings and a
   * messenger.
   */
  private final Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider;

  private final Provider<EngineAdManager> adManagerProvider;

  public SabretoothModule_ProvideGameWallPlugin$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<EngineAdManager> adManagerProvider) {
    this.activityProvider = activityProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.engineBindingProvider = engineBindingProvider;
    this.purchaseManagerWrapperProvider = purchaseManagerWrapperProvider;
    this.adManagerProvider = adManagerProvider;
  }

  /**
   * Every call resolves all five providers anew; nothing here reuses an earlier plugin.
   */
  @Override
  public GameWallPlugin get() {
    return provideGameWallPlugin$application_unity20194xRelease(activityProvider.get(), engineMessengerProvider.get(), engineBindingProvider.get(), purchaseManagerWrapperProvider.get(), adManagerProvider.get());
  }

  public static SabretoothModule_ProvideGameWallPlugin$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<EngineAdManager> adManagerProvider) {
    return new SabretoothModule_ProvideGameWallPlugin$application_unity20194xReleaseFactory(activityProvider, engineMessengerProvider, engineBindingProvider, purchaseManagerWrapperProvider, adManagerProvider);
  }

  /**
   * The messenger parameter corresponds to engineMessengerProvider. Arguments are matched by
   * position, so reordering parameters here or in the module requires the same change in get() and
   * create().
   */
  public static GameWallPlugin provideGameWallPlugin$application_unity20194xRelease(
      Activity activity, EngineMessenger messenger, EngineBinding engineBinding,
      PurchaseManagerWrapper purchaseManagerWrapper, EngineAdManager adManager) {
    return Preconditions.checkNotNull(SabretoothModule.provideGameWallPlugin$application_unity20194xRelease(activity, messenger, engineBinding, purchaseManagerWrapper, adManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

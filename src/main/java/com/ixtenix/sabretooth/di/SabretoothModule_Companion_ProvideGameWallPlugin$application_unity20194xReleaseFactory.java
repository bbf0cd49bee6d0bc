/*
 * Produces a GameWallPlugin from an Activity, EngineMessenger, EngineBinding,
 * PurchaseManagerWrapper and EngineAdManager, and leaves construction to
 * SabretoothModule.Companion. The constructor only keeps the five providers. get resolves them in
 * that order, calls the module method, then rejects a null result. Neither get nor the static
 * method caches the plugin.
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

public final class SabretoothModule_Companion_ProvideGameWallPlugin$application_unity20194xReleaseFactory implements Factory<GameWallPlugin> {
  private final Provider<Activity> activityProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * Typed as EngineBinding, not the LegacyEngineBinding that the EngineHelper factory asks for, so
   * the two are distinct dependencies.
   */
  private final Provider<EngineBinding> engineBindingProvider;

  private final Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider;

  private final Provider<EngineAdManager> adManagerProvider;

  public SabretoothModule_Companion_ProvideGameWallPlugin$application_unity20194xReleaseFactory(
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

  @Override
  public GameWallPlugin get() {
    // Each call asks every provider again and invokes the module method anew. Whether repeated
    // calls return the same plugin depends on the module method and on whatever wraps this
    // factory.
    return provideGameWallPlugin$application_unity20194xRelease(activityProvider.get(), engineMessengerProvider.get(), engineBindingProvider.get(), purchaseManagerWrapperProvider.get(), adManagerProvider.get());
  }

  public static SabretoothModule_Companion_ProvideGameWallPlugin$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<EngineAdManager> adManagerProvider) {
    return new SabretoothModule_Companion_ProvideGameWallPlugin$application_unity20194xReleaseFactory(activityProvider, engineMessengerProvider, engineBindingProvider, purchaseManagerWrapperProvider, adManagerProvider);
  }

  /**
   * A direct entry point for callers that already hold the five objects; it skips the providers.
   */
  public static GameWallPlugin provideGameWallPlugin$application_unity20194xRelease(
      Activity activity, EngineMessenger engineMessenger, EngineBinding engineBinding,
      PurchaseManagerWrapper purchaseManagerWrapper, EngineAdManager adManager) {
    // Throws NullPointerException with this message if the module method returns null, so
    // dependents never see a null plugin.
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideGameWallPlugin$application_unity20194xRelease(activity, engineMessenger, engineBinding, purchaseManagerWrapper, adManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

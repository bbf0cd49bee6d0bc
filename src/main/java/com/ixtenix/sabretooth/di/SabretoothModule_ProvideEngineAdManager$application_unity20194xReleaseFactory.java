/*
 * Supplies an EngineAdManager from an Activity, EngineMessenger and EngineBinding through a static
 * method on SabretoothModule, not its Companion. The factory keeps three providers, resolves them
 * in that order on each get call and rejects a null result.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.ads.EngineAdManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideEngineAdManager$application_unity20194xReleaseFactory implements Factory<EngineAdManager> {
  private final Provider<Activity> activityProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * The same EngineBinding type the GameWallPlugin factory asks for, distinct from the
   * LegacyEngineBinding passed to the EngineHelper factory.
   */
  private final Provider<EngineBinding> engineBindingProvider;

  public SabretoothModule_ProvideEngineAdManager$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider) {
    this.activityProvider = activityProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.engineBindingProvider = engineBindingProvider;
  }

  @Override
  public EngineAdManager get() {
    // Each call builds anew through the module method. Any sharing of the ad manager must come
    // from the provider that wraps this factory.
    return provideEngineAdManager$application_unity20194xRelease(activityProvider.get(), engineMessengerProvider.get(), engineBindingProvider.get());
  }

  public static SabretoothModule_ProvideEngineAdManager$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider) {
    return new SabretoothModule_ProvideEngineAdManager$application_unity20194xReleaseFactory(activityProvider, engineMessengerProvider, engineBindingProvider);
  }

  /**
   * A direct entry point taking already-built inputs; it applies the same null check as get.
   */
  public static EngineAdManager provideEngineAdManager$application_unity20194xRelease(
      Activity activity, EngineMessenger engineMessenger, EngineBinding engineBinding) {
    // A null ad manager throws NullPointerException with this message.
    return Preconditions.checkNotNull(SabretoothModule.provideEngineAdManager$application_unity20194xRelease(activity, engineMessenger, engineBinding), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies EngineAdManager from an Activity, an EngineMessenger and an EngineBinding, each taken
 * from a provider held since construction. get() resolves all three and hands them to the static
 * method, which calls the module companion and throws NullPointerException with a fixed message if
 * it returns null. Nothing is cached here.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.ads.EngineAdManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideEngineAdManager$application_unity20194xReleaseFactory implements Factory<EngineAdManager> {
  private final Provider<Activity> activityProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  private final Provider<EngineBinding> engineBindingProvider;

  public SabretoothModule_Companion_ProvideEngineAdManager$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider) {
    this.activityProvider = activityProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.engineBindingProvider = engineBindingProvider;
  }

  @Override
  public EngineAdManager get() {
    // Arguments are evaluated left to right, so the activity, then the messenger, then the binding
    // provider is queried on every call.
    return provideEngineAdManager$application_unity20194xRelease(activityProvider.get(), engineMessengerProvider.get(), engineBindingProvider.get());
  }

  public static SabretoothModule_Companion_ProvideEngineAdManager$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider) {
    return new SabretoothModule_Companion_ProvideEngineAdManager$application_unity20194xReleaseFactory(activityProvider, engineMessengerProvider, engineBindingProvider);
  }

  /**
   * Callable directly when all three inputs are already resolved, skipping the providers.
   */
  public static EngineAdManager provideEngineAdManager$application_unity20194xRelease(
      Activity activity, EngineMessenger engineMessenger, EngineBinding engineBinding) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEngineAdManager$application_unity20194xRelease(activity, engineMessenger, engineBinding), "Cannot return null from a non-@Nullable @Provides method");
  }
}

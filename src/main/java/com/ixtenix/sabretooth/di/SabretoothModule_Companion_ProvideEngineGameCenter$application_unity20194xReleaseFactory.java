/*
 * Supplies an EngineGameCenter to the dependency graph by pulling an Activity, BaseStoreSettings
 * and EngineMessenger from three providers and handing them to SabretoothModule.Companion. Each
 * get call resolves all three providers afresh and invokes the module method again. The factory
 * keeps no instance of its own, so any sharing must come from whatever wraps it.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.store.settings.BaseStoreSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideEngineGameCenter$application_unity20194xReleaseFactory implements Factory<EngineGameCenter> {
  private final Provider<Activity> activityProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  public SabretoothModule_Companion_ProvideEngineGameCenter$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    this.activityProvider = activityProvider;
    this.settingsProvider = settingsProvider;
    this.engineMessengerProvider = engineMessengerProvider;
  }

  @Override
  public EngineGameCenter get() {
    // The providers are asked in argument order, activity first. If a provider throws, the call
    // stops before the module method runs.
    return provideEngineGameCenter$application_unity20194xRelease(activityProvider.get(), settingsProvider.get(), engineMessengerProvider.get());
  }

  public static SabretoothModule_Companion_ProvideEngineGameCenter$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    return new SabretoothModule_Companion_ProvideEngineGameCenter$application_unity20194xReleaseFactory(activityProvider, settingsProvider, engineMessengerProvider);
  }

  public static EngineGameCenter provideEngineGameCenter$application_unity20194xRelease(
      Activity activity, BaseStoreSettings settings, EngineMessenger engineMessenger) {
    // A null from the module method becomes a NullPointerException carrying this message, rather
    // than a null handed on to dependents.
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEngineGameCenter$application_unity20194xRelease(activity, settings, engineMessenger), "Cannot return null from a non-@Nullable @Provides method");
  }
}

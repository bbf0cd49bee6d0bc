/*
 * Builds an EngineGameCenter for dependency injection from three providers: an Activity, store
 * settings and an EngineMessenger. The constructor only stores the providers. Each get() call
 * resolves all three afresh, in that order, and hands them to the static provide method, which
 * delegates to SabretoothModule and rejects a null result.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.store.settings.BaseStoreSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideEngineGameCenter$application_unity20194xReleaseFactory implements Factory<EngineGameCenter> {
  private final Provider<Activity> activityProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  public SabretoothModule_ProvideEngineGameCenter$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    this.activityProvider = activityProvider;
    this.settingsProvider = settingsProvider;
    this.engineMessengerProvider = engineMessengerProvider;
  }

  /**
   * Nothing is cached here, so every call reaches the module method again. Any sharing of one game
   * center instance has to come from scoping outside this class.
   */
  @Override
  public EngineGameCenter get() {
    return provideEngineGameCenter$application_unity20194xRelease(activityProvider.get(), settingsProvider.get(), engineMessengerProvider.get());
  }

  public static SabretoothModule_ProvideEngineGameCenter$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    return new SabretoothModule_ProvideEngineGameCenter$application_unity20194xReleaseFactory(activityProvider, settingsProvider, engineMessengerProvider);
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException carrying the given message when the
   * module returns null, so callers never receive null from this factory.
   */
  public static EngineGameCenter provideEngineGameCenter$application_unity20194xRelease(
      Activity activity, BaseStoreSettings settings, EngineMessenger engineMessenger) {
    return Preconditions.checkNotNull(SabretoothModule.provideEngineGameCenter$application_unity20194xRelease(activity, settings, engineMessenger), "Cannot return null from a non-@Nullable @Provides method");
  }
}

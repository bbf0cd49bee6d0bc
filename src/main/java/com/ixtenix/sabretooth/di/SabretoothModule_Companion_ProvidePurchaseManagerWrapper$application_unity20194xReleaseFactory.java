/*
 * Supplies a PurchaseManagerWrapper from an Activity, store settings and the engine messenger, the
 * same three input types the EngineGameCenter factory takes. Construction is left to
 * SabretoothModule.Companion. The factory adds only provider resolution and a non-null check.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.engine.store.settings.BaseStoreSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory implements Factory<PurchaseManagerWrapper> {
  private final Provider<Activity> activityProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  public SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    this.activityProvider = activityProvider;
    this.settingsProvider = settingsProvider;
    this.engineMessengerProvider = engineMessengerProvider;
  }

  @Override
  public PurchaseManagerWrapper get() {
    // Resolves the activity, then the settings, then the messenger on each call, and passes them
    // through unchanged. The wrapper is not retained by this factory.
    return providePurchaseManagerWrapper$application_unity20194xRelease(activityProvider.get(), settingsProvider.get(), engineMessengerProvider.get());
  }

  public static SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    return new SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory(activityProvider, settingsProvider, engineMessengerProvider);
  }

  /**
   * A static path for callers that already hold the three objects. It performs the same null check
   * as get.
   */
  public static PurchaseManagerWrapper providePurchaseManagerWrapper$application_unity20194xRelease(
      Activity activity, BaseStoreSettings settings, EngineMessenger engineMessenger) {
    // A null wrapper throws NullPointerException with this message.
    return Preconditions.checkNotNull(SabretoothModule.Companion.providePurchaseManagerWrapper$application_unity20194xRelease(activity, settings, engineMessenger), "Cannot return null from a non-@Nullable @Provides method");
  }
}

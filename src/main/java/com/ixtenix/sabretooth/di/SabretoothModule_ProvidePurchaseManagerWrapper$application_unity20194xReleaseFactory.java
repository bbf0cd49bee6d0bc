/*
 * Builds the PurchaseManagerWrapper from an Activity, store settings and an EngineMessenger, the
 * same three inputs the game center factory takes. get() resolves the providers in that order and
 * passes them to the static method, which calls SabretoothModule and fails on null.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.engine.store.settings.BaseStoreSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory implements Factory<PurchaseManagerWrapper> {
  /**
   * The three providers are stored unchecked and read only in get(), so each wrapper request sees
   * the values they supply at that moment.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  public SabretoothModule_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    this.activityProvider = activityProvider;
    this.settingsProvider = settingsProvider;
    this.engineMessengerProvider = engineMessengerProvider;
  }

  @Override
  public PurchaseManagerWrapper get() {
    return providePurchaseManagerWrapper$application_unity20194xRelease(activityProvider.get(), settingsProvider.get(), engineMessengerProvider.get());
  }

  public static SabretoothModule_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    return new SabretoothModule_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory(activityProvider, settingsProvider, engineMessengerProvider);
  }

  public static PurchaseManagerWrapper providePurchaseManagerWrapper$application_unity20194xRelease(
      Activity activity, BaseStoreSettings settings, EngineMessenger engineMessenger) {
    return Preconditions.checkNotNull(SabretoothModule.providePurchaseManagerWrapper$application_unity20194xRelease(activity, settings, engineMessenger), "Cannot return null from a non-@Nullable @Provides method");
  }
}

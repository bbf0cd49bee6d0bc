/*
 * Supplies BaseStoreSettings, which SabretoothModule derives from the Activity. The factory stores
 * only the Activity provider. On every get call it resolves that provider, forwards the value,
 * then rejects a null result.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.store.settings.BaseStoreSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideBaseStoreSettings$application_unity20194xReleaseFactory implements Factory<BaseStoreSettings> {
  private final Provider<Activity> activityProvider;

  public SabretoothModule_ProvideBaseStoreSettings$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public BaseStoreSettings get() {
    // No settings object is cached here. Each call returns the module method's output for the
    // Activity the provider yields at that time.
    return provideBaseStoreSettings$application_unity20194xRelease(activityProvider.get());
  }

  public static SabretoothModule_ProvideBaseStoreSettings$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider) {
    return new SabretoothModule_ProvideBaseStoreSettings$application_unity20194xReleaseFactory(activityProvider);
  }

  public static BaseStoreSettings provideBaseStoreSettings$application_unity20194xRelease(
      Activity activity) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(SabretoothModule.provideBaseStoreSettings$application_unity20194xRelease(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}

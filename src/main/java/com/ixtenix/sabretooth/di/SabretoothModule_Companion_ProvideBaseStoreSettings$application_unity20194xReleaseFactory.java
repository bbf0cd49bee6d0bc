/*
 * Supplies BaseStoreSettings by passing an Activity to the module companion's provide method.
 * get() resolves the activity provider on each call, and the static method throws
 * NullPointerException if the companion returns null. Only the activity provider is kept, so reuse
 * of one settings object depends on a wrapping provider.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.store.settings.BaseStoreSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity20194xReleaseFactory implements Factory<BaseStoreSettings> {
  private final Provider<Activity> activityProvider;

  public SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public BaseStoreSettings get() {
    return provideBaseStoreSettings$application_unity20194xRelease(activityProvider.get());
  }

  public static SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider) {
    return new SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity20194xReleaseFactory(activityProvider);
  }

  /**
   * Callable directly with an Activity in hand, bypassing the provider.
   */
  public static BaseStoreSettings provideBaseStoreSettings$application_unity20194xRelease(
      Activity activity) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideBaseStoreSettings$application_unity20194xRelease(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a GridManager built by SabretoothModule.Companion from the Activity alone. The factory
 * holds only the Activity provider and resolves it on each get call.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideGridManager$application_unity20194xReleaseFactory implements Factory<GridManager> {
  private final Provider<Activity> activityProvider;

  public SabretoothModule_Companion_ProvideGridManager$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public GridManager get() {
    // The Activity is fetched at get time, not when the factory is built, so the value passed in
    // is whatever the provider returns at that moment.
    return provideGridManager$application_unity20194xRelease(activityProvider.get());
  }

  public static SabretoothModule_Companion_ProvideGridManager$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider) {
    return new SabretoothModule_Companion_ProvideGridManager$application_unity20194xReleaseFactory(activityProvider);
  }

  public static GridManager provideGridManager$application_unity20194xRelease(Activity activity) {
    // A null GridManager from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideGridManager$application_unity20194xRelease(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}

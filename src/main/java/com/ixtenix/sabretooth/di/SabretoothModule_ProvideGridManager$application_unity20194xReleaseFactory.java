/*
 * Produces a GridManager from a single Activity provider by delegating to SabretoothModule. get()
 * resolves the Activity on each call, and nothing is cached.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideGridManager$application_unity20194xReleaseFactory implements Factory<GridManager> {
  /**
   * Resolved only inside get(), not at construction, so the Activity is looked up when the
   * GridManager is requested.
   */
  private final Provider<Activity> activityProvider;

  public SabretoothModule_ProvideGridManager$application_unity20194xReleaseFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public GridManager get() {
    return provideGridManager$application_unity20194xRelease(activityProvider.get());
  }

  public static SabretoothModule_ProvideGridManager$application_unity20194xReleaseFactory create(
      Provider<Activity> activityProvider) {
    return new SabretoothModule_ProvideGridManager$application_unity20194xReleaseFactory(activityProvider);
  }

  public static GridManager provideGridManager$application_unity20194xRelease(Activity activity) {
    return Preconditions.checkNotNull(SabretoothModule.provideGridManager$application_unity20194xRelease(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Creates a LoadingScreen from a Context by delegating to SabretoothModule. The factory holds only
 * the Context provider and resolves it on every get().
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.loadingscreen.LoadingScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideLoadingScreen$application_unity20194xReleaseFactory implements Factory<LoadingScreen> {
  /**
   * Typed as Context rather than Activity, unlike the grid and purchase factories; which Context
   * arrives depends on the component's binding.
   */
  private final Provider<Context> contextProvider;

  public SabretoothModule_ProvideLoadingScreen$application_unity20194xReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadingScreen get() {
    return provideLoadingScreen$application_unity20194xRelease(contextProvider.get());
  }

  public static SabretoothModule_ProvideLoadingScreen$application_unity20194xReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_ProvideLoadingScreen$application_unity20194xReleaseFactory(contextProvider);
  }

  /**
   * Static path for callers that already have a Context. A null from the module raises a
   * NullPointerException instead of being returned.
   */
  public static LoadingScreen provideLoadingScreen$application_unity20194xRelease(
      Context context) {
    return Preconditions.checkNotNull(SabretoothModule.provideLoadingScreen$application_unity20194xRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a LoadingScreen built by SabretoothModule.Companion from a Context. The Context is
 * resolved from its provider on every get call, and nothing is cached here.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.loadingscreen.LoadingScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideLoadingScreen$application_unity20194xReleaseFactory implements Factory<LoadingScreen> {
  private final Provider<Context> contextProvider;

  public SabretoothModule_Companion_ProvideLoadingScreen$application_unity20194xReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadingScreen get() {
    // Each call yields whatever the module method returns for the Context resolved now; this
    // factory does not keep the result.
    return provideLoadingScreen$application_unity20194xRelease(contextProvider.get());
  }

  public static SabretoothModule_Companion_ProvideLoadingScreen$application_unity20194xReleaseFactory create(
      Provider<Context> contextProvider) {
    // Returns a new factory per call, unlike the no-argument factories, which reuse a single
    // holder instance.
    return new SabretoothModule_Companion_ProvideLoadingScreen$application_unity20194xReleaseFactory(contextProvider);
  }

  public static LoadingScreen provideLoadingScreen$application_unity20194xRelease(Context context) {
    // A null from the module becomes a NullPointerException with this message instead of reaching
    // dependents.
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideLoadingScreen$application_unity20194xRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

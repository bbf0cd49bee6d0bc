/*
 * Supplies SharedPreferences by passing a Context to the module companion's provide method. get()
 * resolves the context provider on each call, and the static method throws NullPointerException if
 * the companion returns null. This factory keeps only the context provider, so any caching must
 * come from whatever wraps it.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity20194xReleaseFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity20194xReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideAppSharedPreferences$application_unity20194xRelease(contextProvider.get());
  }

  public static SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity20194xReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity20194xReleaseFactory(contextProvider);
  }

  /**
   * Callable directly with a Context in hand, bypassing the provider.
   */
  public static SharedPreferences provideAppSharedPreferences$application_unity20194xRelease(
      Context context) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideAppSharedPreferences$application_unity20194xRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies SharedPreferences obtained by SabretoothModule from a Context that is resolved on each
 * get call. This factory keeps nothing. Whether repeated calls see the same preferences object
 * depends on the module method.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideAppSharedPreferences$application_unity20194xReleaseFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SabretoothModule_ProvideAppSharedPreferences$application_unity20194xReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is requested only when preferences are asked for, not when the factory is
    // created.
    return provideAppSharedPreferences$application_unity20194xRelease(contextProvider.get());
  }

  public static SabretoothModule_ProvideAppSharedPreferences$application_unity20194xReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_ProvideAppSharedPreferences$application_unity20194xReleaseFactory(contextProvider);
  }

  public static SharedPreferences provideAppSharedPreferences$application_unity20194xRelease(
      Context context) {
    // Null preferences from the module throw NullPointerException with this message instead of
    // reaching dependents.
    return Preconditions.checkNotNull(SabretoothModule.provideAppSharedPreferences$application_unity20194xRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

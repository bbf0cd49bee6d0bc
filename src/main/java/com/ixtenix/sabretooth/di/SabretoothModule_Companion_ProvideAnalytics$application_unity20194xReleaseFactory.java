/*
 * Supplies Analytics from the module's companion with no inputs: create() hands out one shared
 * factory instance, and get() rejects a null result with NullPointerException.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothModule_Companion_ProvideAnalytics$application_unity20194xReleaseFactory implements Factory<Analytics> {
  @Override
  public Analytics get() {
    return provideAnalytics$application_unity20194xRelease();
  }

  public static SabretoothModule_Companion_ProvideAnalytics$application_unity20194xReleaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static Analytics provideAnalytics$application_unity20194xRelease() {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideAnalytics$application_unity20194xRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder's class initialization creates INSTANCE only when create() first reads it, and the
   * JVM runs that initialization once.
   */
  private static final class InstanceHolder {
    private static final SabretoothModule_Companion_ProvideAnalytics$application_unity20194xReleaseFactory INSTANCE = new SabretoothModule_Companion_ProvideAnalytics$application_unity20194xReleaseFactory();
  }
}

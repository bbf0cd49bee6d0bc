/*
 * Supplies Analytics with no inputs by calling a static method on SabretoothModule directly rather
 * than through its Companion. A single stateless factory instance is shared.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothModule_ProvideAnalytics$application_unity20194xReleaseFactory implements Factory<Analytics> {
  @Override
  public Analytics get() {
    return provideAnalytics$application_unity20194xRelease();
  }

  public static SabretoothModule_ProvideAnalytics$application_unity20194xReleaseFactory create(
      ) {
    // Returns the lazily created holder instance, which is the same object on every call.
    return InstanceHolder.INSTANCE;
  }

  public static Analytics provideAnalytics$application_unity20194xRelease() {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(SabretoothModule.provideAnalytics$application_unity20194xRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final SabretoothModule_ProvideAnalytics$application_unity20194xReleaseFactory INSTANCE = new SabretoothModule_ProvideAnalytics$application_unity20194xReleaseFactory();
  }
}

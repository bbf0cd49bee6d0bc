/*
 * Supplies EnvironmentInfo with no inputs by asking SabretoothModule.Companion for it on every get
 * call. The factory holds no state, so one shared instance serves all callers.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.info.EnvironmentInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothModule_Companion_ProvideEnvironmentInfo$application_unity20194xReleaseFactory implements Factory<EnvironmentInfo> {
  @Override
  public EnvironmentInfo get() {
    return provideEnvironmentInfo$application_unity20194xRelease();
  }

  public static SabretoothModule_Companion_ProvideEnvironmentInfo$application_unity20194xReleaseFactory create(
      ) {
    // Returns the same holder instance on every call instead of allocating a new factory.
    return InstanceHolder.INSTANCE;
  }

  public static EnvironmentInfo provideEnvironmentInfo$application_unity20194xRelease() {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEnvironmentInfo$application_unity20194xRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The JVM initialises this nested class only on first access to INSTANCE, so the factory is
   * created lazily and once.
   */
  private static final class InstanceHolder {
    private static final SabretoothModule_Companion_ProvideEnvironmentInfo$application_unity20194xReleaseFactory INSTANCE = new SabretoothModule_Companion_ProvideEnvironmentInfo$application_unity20194xReleaseFactory();
  }
}

/*
 * Supplies EnvironmentInfo from SabretoothModule through a stateless factory that needs no inputs,
 * so one shared factory instance serves every caller.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.info.EnvironmentInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory implements Factory<EnvironmentInfo> {
  @Override
  public EnvironmentInfo get() {
    return provideEnvironmentInfo$application_unity20194xRelease();
  }

  public static SabretoothModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static EnvironmentInfo provideEnvironmentInfo$application_unity20194xRelease() {
    return Preconditions.checkNotNull(SabretoothModule.provideEnvironmentInfo$application_unity20194xRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder-class idiom: the JVM creates INSTANCE once, on first use of InstanceHolder. As a
   * result, create() returns the same object on every call without any locking.
   */
  private static final class InstanceHolder {
    private static final SabretoothModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory INSTANCE = new SabretoothModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory();
  }
}

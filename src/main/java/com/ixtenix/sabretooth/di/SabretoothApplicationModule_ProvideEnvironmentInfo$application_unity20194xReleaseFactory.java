/*
 * Supplies EnvironmentInfo from a SabretoothApplicationModule: get() delegates to the static
 * method, which calls the module's provide method and throws NullPointerException with a fixed
 * message if that returns null. Nothing is cached, so every get() calls the module again.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.info.EnvironmentInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothApplicationModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory implements Factory<EnvironmentInfo> {
  private final SabretoothApplicationModule module;

  public SabretoothApplicationModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory(
      SabretoothApplicationModule module) {
    this.module = module;
  }

  @Override
  public EnvironmentInfo get() {
    return provideEnvironmentInfo$application_unity20194xRelease(module);
  }

  public static SabretoothApplicationModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory create(
      SabretoothApplicationModule module) {
    return new SabretoothApplicationModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory(module);
  }

  /**
   * Static so the value can be produced from a module instance without a factory object.
   */
  public static EnvironmentInfo provideEnvironmentInfo$application_unity20194xRelease(
      SabretoothApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideEnvironmentInfo$application_unity20194xRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

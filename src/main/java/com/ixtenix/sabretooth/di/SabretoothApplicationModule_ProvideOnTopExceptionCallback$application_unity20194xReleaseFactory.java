/*
 * Supplies OnTopExceptionCallback by passing a Context to the module's provide method. get()
 * resolves the context provider each time and hands off to the static method, which rejects a null
 * result with NullPointerException. No value is kept between calls.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity20194xReleaseFactory implements Factory<OnTopExceptionCallback> {
  private final SabretoothApplicationModule module;

  private final Provider<Context> contextProvider;

  public SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity20194xReleaseFactory(
      SabretoothApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OnTopExceptionCallback get() {
    return provideOnTopExceptionCallback$application_unity20194xRelease(module, contextProvider.get());
  }

  public static SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity20194xReleaseFactory create(
      SabretoothApplicationModule module, Provider<Context> contextProvider) {
    return new SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity20194xReleaseFactory(module, contextProvider);
  }

  /**
   * Usable directly when the caller already holds a Context, skipping the provider lookup.
   */
  public static OnTopExceptionCallback provideOnTopExceptionCallback$application_unity20194xRelease(
      SabretoothApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideOnTopExceptionCallback$application_unity20194xRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

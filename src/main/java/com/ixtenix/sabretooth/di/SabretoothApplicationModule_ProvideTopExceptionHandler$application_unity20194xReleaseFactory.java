/*
 * Supplies TopExceptionHandler from the module, an OnTopExceptionCallback and a Context. The
 * callback and context come from providers held since construction. get() resolves both and calls
 * the static method, which passes them to the module and throws NullPointerException if it returns
 * null. Nothing is cached, so any reuse of one handler must come from a wrapping provider.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity20194xReleaseFactory implements Factory<TopExceptionHandler> {
  private final SabretoothApplicationModule module;

  private final Provider<OnTopExceptionCallback> onTopExceptionCallbackProvider;

  private final Provider<Context> contextProvider;

  public SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity20194xReleaseFactory(
      SabretoothApplicationModule module,
      Provider<OnTopExceptionCallback> onTopExceptionCallbackProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.onTopExceptionCallbackProvider = onTopExceptionCallbackProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TopExceptionHandler get() {
    // Java evaluates arguments left to right, so the callback provider is queried before the
    // context provider on every call.
    return provideTopExceptionHandler$application_unity20194xRelease(module, onTopExceptionCallbackProvider.get(), contextProvider.get());
  }

  public static SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity20194xReleaseFactory create(
      SabretoothApplicationModule module,
      Provider<OnTopExceptionCallback> onTopExceptionCallbackProvider,
      Provider<Context> contextProvider) {
    return new SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity20194xReleaseFactory(module, onTopExceptionCallbackProvider, contextProvider);
  }

  public static TopExceptionHandler provideTopExceptionHandler$application_unity20194xRelease(
      SabretoothApplicationModule instance, OnTopExceptionCallback onTopExceptionCallback,
      Context context) {
    return Preconditions.checkNotNull(instance.provideTopExceptionHandler$application_unity20194xRelease(onTopExceptionCallback, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Fills the application's injected field from a provider. injectMembers asks the provider on every
 * call. The static method writes the field directly, which works because a Kotlin lateinit
 * property exposes its backing field with the setter's visibility.
 */
package com.ixtenix.sabretooth;

import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SabretoothApplication_MembersInjector implements MembersInjector<SabretoothApplication> {
  private final Provider<TopExceptionHandler> topExceptionHandlerProvider;

  public SabretoothApplication_MembersInjector(
      Provider<TopExceptionHandler> topExceptionHandlerProvider) {
    this.topExceptionHandlerProvider = topExceptionHandlerProvider;
  }

  public static MembersInjector<SabretoothApplication> create(
      Provider<TopExceptionHandler> topExceptionHandlerProvider) {
    return new SabretoothApplication_MembersInjector(topExceptionHandlerProvider);
  }

  @Override
  public void injectMembers(SabretoothApplication instance) {
    injectTopExceptionHandler(instance, topExceptionHandlerProvider.get());
  }

  public static void injectTopExceptionHandler(SabretoothApplication instance,
      TopExceptionHandler topExceptionHandler) {
    instance.topExceptionHandler = topExceptionHandler;
  }
}

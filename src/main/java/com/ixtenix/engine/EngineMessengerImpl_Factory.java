/*
 * Builds EngineMessengerImpl for Dagger. get asks the provider for an EngineBinding each time and
 * caches nothing, so every call returns a new EngineMessengerImpl; create wraps a provider, and
 * newInstance constructs directly from a binding already in hand.
 */
package com.ixtenix.engine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EngineMessengerImpl_Factory implements Factory<EngineMessengerImpl> {
  private final Provider<EngineBinding> engineBindingProvider;

  public EngineMessengerImpl_Factory(Provider<EngineBinding> engineBindingProvider) {
    this.engineBindingProvider = engineBindingProvider;
  }

  @Override
  public EngineMessengerImpl get() {
    return newInstance(engineBindingProvider.get());
  }

  public static EngineMessengerImpl_Factory create(Provider<EngineBinding> engineBindingProvider) {
    return new EngineMessengerImpl_Factory(engineBindingProvider);
  }

  public static EngineMessengerImpl newInstance(EngineBinding engineBinding) {
    return new EngineMessengerImpl(engineBinding);
  }
}

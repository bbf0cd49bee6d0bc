/*
 * Builds the application-level dependency graph. The Context is wrapped as a constant provider,
 * the module derives an OnTopExceptionCallback from it, and the TopExceptionHandler is built from
 * both and wrapped in DoubleCheck, so it is created once per component. Factory checks its
 * arguments for null and supplies a new module before the constructor wires the providers.
 * getTopExceptionHandler and inject return or set that same cached handler.
 */
package com.ixtenix.sabretooth.di;

import android.app.Application;
import android.content.Context;

import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import com.ixtenix.sabretooth.SabretoothApplication;
import com.ixtenix.sabretooth.SabretoothApplication_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerSabretoothApplicationComponent implements SabretoothApplicationComponent {
  private final Context applicationContext;

  private Provider<Context> applicationContextProvider;

  private Provider<OnTopExceptionCallback> onTopExceptionCallbackProvider;

  private Provider<TopExceptionHandler> topExceptionHandlerProvider;

  // The context is stored before initialize, so getContext returns it directly without going
  // through a provider.
  private DaggerSabretoothApplicationComponent(SabretoothApplicationModule sabretoothApplicationModuleParam, Context applicationContextParam, Application applicationParam) {

    this.applicationContext = applicationContextParam;
    initialize(sabretoothApplicationModuleParam, applicationContextParam, applicationParam);

  }

  public static SabretoothApplicationComponent.Factory factory() {
    return new Factory();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SabretoothApplicationModule sabretoothApplicationModuleParam,
      final Context applicationContextParam, final Application applicationParam) {
    // The order matters: the callback provider needs the context provider, and the handler
    // provider needs both.
    this.applicationContextProvider = InstanceFactory.create(applicationContextParam);
    this.onTopExceptionCallbackProvider = SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity20194xReleaseFactory.create(sabretoothApplicationModuleParam, applicationContextProvider);
    // DoubleCheck caches the first result, so every get() after the first returns the same
    // handler.
    this.topExceptionHandlerProvider = DoubleCheck.provider(SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity20194xReleaseFactory.create(sabretoothApplicationModuleParam, onTopExceptionCallbackProvider, applicationContextProvider));
  }

  @Override
  public Context getContext() {
    return applicationContext;
  }

  @Override
  public TopExceptionHandler getTopExceptionHandler() {
    return topExceptionHandlerProvider.get();
  }

  @Override
  public void inject(SabretoothApplication application) {
    injectSabretoothApplication(application);
  }

  private SabretoothApplication injectSabretoothApplication(SabretoothApplication instance) {
    // The application receives the same cached handler that getTopExceptionHandler returns.
    SabretoothApplication_MembersInjector.injectTopExceptionHandler(instance, topExceptionHandlerProvider.get());
    return instance;
  }

  private static final class Factory implements SabretoothApplicationComponent.Factory {
    @Override
    public SabretoothApplicationComponent create(Context applicationContext,
        Application application) {
      // A null argument throws here, before any component is built.
      Preconditions.checkNotNull(applicationContext);
      Preconditions.checkNotNull(application);
      return new DaggerSabretoothApplicationComponent(new SabretoothApplicationModule(), applicationContext, application);
    }
  }
}

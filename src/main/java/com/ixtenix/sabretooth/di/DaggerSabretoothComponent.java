/*
 * Builds the per-activity dependency graph on top of a parent SabretoothApplicationComponent, and
 * fills the engine helper, game wall plugin, exception handler, ad manager and analytics members
 * of LegacyBindingActivity and MainActivity. Callers go through factory().create(...), which
 * null-checks the five inputs. The constructor then runs initialize, which wires the providers in
 * dependency order. Context and TopExceptionHandler are read from the parent on demand. Scoped
 * objects such as the EngineHelper and the shared messenger are built lazily on their first get
 * and reused for the life of this component instance.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.EngineMessengerImpl;
import com.ixtenix.engine.EngineMessengerImpl_Factory;
import com.ixtenix.engine.LegacyEngineBinding;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import com.ixtenix.funnetworks.pua.AnalyticsTracker;
import com.ixtenix.funnetworks.pua.AnalyticsTrackerManagerImpl;
import com.ixtenix.funnetworks.pua.AnalyticsTrackerManagerImpl_Factory;
import com.ixtenix.funnetworks.pua.di.AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory;
import com.ixtenix.loadingscreen.LoadingScreen;
import com.ixtenix.sabretooth.LegacyBindingActivity;
import com.ixtenix.sabretooth.LegacyBindingActivity_MembersInjector;
import com.ixtenix.sabretooth.MainActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

/** Sabretooth component that depends on {@link SabretoothApplicationComponent}. */
public final class DaggerSabretoothComponent implements SabretoothComponent {
  /**
   * Holds the Activity given to create; the module factories that take an Activity read it from
   * here.
   */
  private Provider<Activity> activityProvider;

  /**
   * Wrapped in DoubleCheck, so one EngineAdManager per component is shared by the game wall
   * plugin, the engine helper and the injected activities.
   */
  private Provider<EngineAdManager> provideEngineAdManager$application_unity20194xReleaseProvider;

  private Provider<EngineGameCenter> provideEngineGameCenter$application_unity20194xReleaseProvider;

  /**
   * One BaseStoreSettings per component, shared by the game center, the purchase manager wrapper
   * and the engine helper.
   */
  private Provider<BaseStoreSettings> provideBaseStoreSettings$application_unity20194xReleaseProvider;

  private Provider<PurchaseManagerWrapper> providePurchaseManagerWrapper$application_unity20194xReleaseProvider;

  private Provider<GameWallPlugin> provideGameWallPlugin$application_unity20194xReleaseProvider;

  /**
   * Left unscoped, so nothing in this component caches its result; its only consumer is the scoped
   * engine helper.
   */
  private Provider<LoadingScreen> provideLoadingScreen$application_unity20194xReleaseProvider;

  private Provider<Context> getContextProvider;

  private Provider<TopExceptionHandler> getTopExceptionHandlerProvider;

  private Provider<List<AnalyticsTracker>> provideAnalyticsTrackerListProvider;

  /**
   * Unscoped; handed to the engine helper through a raw Provider cast at the end of initialize.
   */
  private Provider<AnalyticsTrackerManagerImpl> analyticsTrackerManagerImplProvider;

  /**
   * Unscoped builder of EngineMessengerImpl around the engine binding; consumers receive it only
   * through the DoubleCheck wrapper in bindEngineMessenger$application_unity20194xReleaseProvider.
   */
  private Provider<EngineMessengerImpl> engineMessengerImplProvider;

  private Provider<EngineBinding> engineBindingProvider;

  /**
   * The one EngineMessenger of this component: the ad manager, game center, purchase wrapper, game
   * wall plugin and engine helper all receive this provider, so they share the same
   * EngineMessengerImpl.
   */
  private Provider<EngineMessenger> bindEngineMessenger$application_unity20194xReleaseProvider;

  private Provider<LegacyEngineBinding> legacyEngineBindingProvider;

  private Provider<LifecycleOwner> lifecycleOwnerProvider;

  private Provider<SharedPreferences> provideAppSharedPreferences$application_unity20194xReleaseProvider;

  /**
   * Top of the graph: its factory takes sixteen inputs, and DoubleCheck makes both inject methods
   * hand out the same EngineHelper within one component.
   */
  private Provider<EngineHelper> provideEngineHelper$application_unity20194xReleaseProvider;

  /**
   * Kept after initialize because the inject methods ask the parent directly for its
   * TopExceptionHandler.
   */
  private final SabretoothApplicationComponent sabretoothApplicationComponent;

  /**
   * Stores the parent before initialize so the field is ready when injection later reads it;
   * initialize itself uses only its parameters.
   */
  private DaggerSabretoothComponent(SabretoothApplicationComponent sabretoothApplicationComponent,
      LifecycleOwner lifecycleOwner, EngineBinding engineBinding,
      LegacyEngineBinding legacyEngineBinding, Activity activity) {
    this.sabretoothApplicationComponent = sabretoothApplicationComponent;
    initialize(sabretoothApplicationComponent, lifecycleOwner, engineBinding, legacyEngineBinding, activity);
  }

  /**
   * Each call returns a new stateless Factory, and each create on it builds a separate graph with
   * its own scoped instances.
   */
  public static SabretoothComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Assignment order matters: module factories keep the provider references passed at create time,
   * so each field must be set before any line that passes it on. Moving the bindEngineMessenger
   * line below the ad manager line, for example, would hand that factory a null provider. The raw
   * Provider casts let providers of concrete types stand where a supertype is expected, which is
   * why unchecked warnings are suppressed.
   */
  @SuppressWarnings("unchecked")
  private void initialize(SabretoothApplicationComponent sabretoothApplicationComponent,
      LifecycleOwner lifecycleOwner, EngineBinding engineBinding,
      LegacyEngineBinding legacyEngineBinding, Activity activity) {
    // Not cached: each get calls the parent's getContext and rejects null.
    this.getContextProvider = new com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getContext(sabretoothApplicationComponent);
    // DoubleCheck computes the preferences from the parent's context on the first get only and
    // returns that same object afterwards.
    this.provideAppSharedPreferences$application_unity20194xReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideAppSharedPreferences$application_unity20194xReleaseFactory.create(getContextProvider));
    // InstanceFactory wraps the create arguments so they can be passed as providers; each get
    // returns the very object that was given.
    this.activityProvider = InstanceFactory.create(activity);
    this.lifecycleOwnerProvider = InstanceFactory.create(lifecycleOwner);
    this.engineBindingProvider = InstanceFactory.create(engineBinding);
    this.engineMessengerImplProvider = EngineMessengerImpl_Factory.create(engineBindingProvider);
    // Wrapping the unscoped builder means the first get creates one EngineMessengerImpl from the
    // engine binding, and every later consumer in this component reuses it.
    this.bindEngineMessenger$application_unity20194xReleaseProvider = DoubleCheck.provider((Provider) engineMessengerImplProvider);
    this.legacyEngineBindingProvider = InstanceFactory.create(legacyEngineBinding);
    this.provideEngineAdManager$application_unity20194xReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideEngineAdManager$application_unity20194xReleaseFactory.create(activityProvider, bindEngineMessenger$application_unity20194xReleaseProvider, engineBindingProvider));
    this.provideBaseStoreSettings$application_unity20194xReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideBaseStoreSettings$application_unity20194xReleaseFactory.create(activityProvider));
    // Store settings come through their scoped provider, so the game center and the purchase
    // wrapper on the next line share one BaseStoreSettings.
    this.provideEngineGameCenter$application_unity20194xReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideEngineGameCenter$application_unity20194xReleaseFactory.create(activityProvider, provideBaseStoreSettings$application_unity20194xReleaseProvider, bindEngineMessenger$application_unity20194xReleaseProvider));
    this.providePurchaseManagerWrapper$application_unity20194xReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvidePurchaseManagerWrapper$application_unity20194xReleaseFactory.create(activityProvider, provideBaseStoreSettings$application_unity20194xReleaseProvider, bindEngineMessenger$application_unity20194xReleaseProvider));
    // Needs the purchase wrapper and the ad manager, so both must already be assigned above.
    this.provideGameWallPlugin$application_unity20194xReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideGameWallPlugin$application_unity20194xReleaseFactory.create(activityProvider, bindEngineMessenger$application_unity20194xReleaseProvider, engineBindingProvider, providePurchaseManagerWrapper$application_unity20194xReleaseProvider, provideEngineAdManager$application_unity20194xReleaseProvider));
    // Like the context provider, this re-reads the parent on every get; the engine helper is its
    // only user in this graph.
    this.getTopExceptionHandlerProvider = new com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getTopExceptionHandler(sabretoothApplicationComponent);
    this.provideLoadingScreen$application_unity20194xReleaseProvider = SabretoothModule_ProvideLoadingScreen$application_unity20194xReleaseFactory.create(getContextProvider);
    // The tracker list and its manager are not cached here; only the engine helper consumes them.
    this.provideAnalyticsTrackerListProvider = AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory.create(activityProvider);
    this.analyticsTrackerManagerImplProvider = AnalyticsTrackerManagerImpl_Factory.create(provideAnalyticsTrackerListProvider);
    // Built last because it takes most earlier providers, plus two argument-free factories for
    // environment info and analytics. Being scoped, it is created on the first injection and
    // reused after that.
    this.provideEngineHelper$application_unity20194xReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideEngineHelper$application_unity20194xReleaseFactory.create(getContextProvider, provideAppSharedPreferences$application_unity20194xReleaseProvider, activityProvider, lifecycleOwnerProvider, bindEngineMessenger$application_unity20194xReleaseProvider, legacyEngineBindingProvider, provideEngineAdManager$application_unity20194xReleaseProvider, provideEngineGameCenter$application_unity20194xReleaseProvider, provideGameWallPlugin$application_unity20194xReleaseProvider, provideBaseStoreSettings$application_unity20194xReleaseProvider, providePurchaseManagerWrapper$application_unity20194xReleaseProvider, getTopExceptionHandlerProvider, SabretoothModule_ProvideEnvironmentInfo$application_unity20194xReleaseFactory.create(), provideLoadingScreen$application_unity20194xReleaseProvider, SabretoothModule_ProvideAnalytics$application_unity20194xReleaseFactory.create(), (Provider) analyticsTrackerManagerImplProvider));
  }

  /**
   * Both inject methods fill the same five members in the same order; they differ only in the
   * declared activity type.
   */
  @Override
  public void inject(LegacyBindingActivity legacyBindingActivity) {
    injectLegacyBindingActivity(legacyBindingActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  /**
   * The first get on a scoped provider builds that object and its dependencies, so the first
   * injection on a component does most of the construction. A second activity injected through the
   * same component receives the same helper, plugin and ad manager.
   */
  private LegacyBindingActivity injectLegacyBindingActivity(
      LegacyBindingActivity instance) {
    LegacyBindingActivity_MembersInjector.injectEngineHelper(instance, provideEngineHelper$application_unity20194xReleaseProvider.get());
    LegacyBindingActivity_MembersInjector.injectGwp(instance, provideGameWallPlugin$application_unity20194xReleaseProvider.get());
    // Asks the parent directly instead of going through getTopExceptionHandlerProvider; a null
    // from the parent throws NullPointerException with this message.
    LegacyBindingActivity_MembersInjector.injectTopExceptionHandler(instance, Preconditions.checkNotNull(sabretoothApplicationComponent.getTopExceptionHandler(), "Cannot return null from a non-@Nullable component method"));
    LegacyBindingActivity_MembersInjector.injectEngineAdManager(instance, provideEngineAdManager$application_unity20194xReleaseProvider.get());
    // Analytics has no provider field; the module's static method is called again on each
    // injection.
    LegacyBindingActivity_MembersInjector.injectAnalytics(instance, SabretoothModule_ProvideAnalytics$application_unity20194xReleaseFactory.provideAnalytics$application_unity20194xRelease());
    return instance;
  }

  /**
   * Uses the same member injectors and values as injectLegacyBindingActivity, so a MainActivity
   * injected through the same component shares its scoped objects with a LegacyBindingActivity.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    LegacyBindingActivity_MembersInjector.injectEngineHelper(instance, provideEngineHelper$application_unity20194xReleaseProvider.get());
    LegacyBindingActivity_MembersInjector.injectGwp(instance, provideGameWallPlugin$application_unity20194xReleaseProvider.get());
    LegacyBindingActivity_MembersInjector.injectTopExceptionHandler(instance, Preconditions.checkNotNull(sabretoothApplicationComponent.getTopExceptionHandler(), "Cannot return null from a non-@Nullable component method"));
    LegacyBindingActivity_MembersInjector.injectEngineAdManager(instance, provideEngineAdManager$application_unity20194xReleaseProvider.get());
    LegacyBindingActivity_MembersInjector.injectAnalytics(instance, SabretoothModule_ProvideAnalytics$application_unity20194xReleaseFactory.provideAnalytics$application_unity20194xRelease());
    return instance;
  }

  /**
   * Checks every argument for null before constructing, so a bad call fails here with
   * NullPointerException rather than later inside a provider. Note that the constructor takes the
   * parent first, unlike create.
   */
  private static final class Factory implements SabretoothComponent.Factory {
    @Override
    public SabretoothComponent create(LifecycleOwner lifecycleOwner,
        EngineBinding engineBinding, LegacyEngineBinding legacyEngineBinding, Activity activity,
        SabretoothApplicationComponent sabretoothApplicationComponent) {
      Preconditions.checkNotNull(lifecycleOwner);
      Preconditions.checkNotNull(engineBinding);
      Preconditions.checkNotNull(legacyEngineBinding);
      Preconditions.checkNotNull(activity);
      Preconditions.checkNotNull(sabretoothApplicationComponent);
      return new DaggerSabretoothComponent(sabretoothApplicationComponent, lifecycleOwner, engineBinding, legacyEngineBinding, activity);
    }
  }

  /**
   * Adapts the parent's getContext to a Provider so module factories can take it; it holds no
   * state besides the parent.
   */
  private static class com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getContext implements Provider<Context> {
    private final SabretoothApplicationComponent sabretoothApplicationComponent;

    com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getContext(
        SabretoothApplicationComponent sabretoothApplicationComponent) {
      this.sabretoothApplicationComponent = sabretoothApplicationComponent;
    }

    @Override
    public Context get() {
      // Calls the parent on every get and throws NullPointerException with this message if the
      // parent returns null.
      return Preconditions.checkNotNull(sabretoothApplicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The same adapter for the parent's TopExceptionHandler, used only as an engine helper input.
   */
  private static class com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getTopExceptionHandler implements Provider<TopExceptionHandler> {
    private final SabretoothApplicationComponent sabretoothApplicationComponent;

    com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getTopExceptionHandler(
        SabretoothApplicationComponent sabretoothApplicationComponent) {
      this.sabretoothApplicationComponent = sabretoothApplicationComponent;
    }

    @Override
    public TopExceptionHandler get() {
      return Preconditions.checkNotNull(sabretoothApplicationComponent.getTopExceptionHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

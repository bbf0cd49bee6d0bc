/*
 * Singleton that connects a game to an O7Ads ad implementation, chosen by reflection for the
 * current implementation mode. It covers banners, adjustable banners, interstitials, rewarded and
 * native ads. init must run first: it picks the implementation, builds one
 * InventoryTypeStateManager per ad type, creates the load and show callbacks and initialises
 * either the regular or the debug implementation. Game-facing load and show calls check those
 * state managers, then post the O7Ads call to the UI thread. The O7Ads callbacks update the same
 * state and forward events to the InventoryBridgeCallback and, for full-page ads, to the
 * FullpageManager. Most ad entry points only log when no implementation was found.
 */
package com.ixtenix.inventory.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.ixtenix.felis.errorreporting.FelisErrorReporting;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.analytics.SessionHelper;
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.api.O7Ads;
import com.ixtenix.inventory.api.O7AdsDebug;
import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.api.o7.AdProviderService;
import com.ixtenix.inventory.api.provider.ImplementationMode;
import com.ixtenix.inventory.api.provider.O7InventoryReflectionProvider;
import com.ixtenix.inventory.bridge.adapters.crosspromo.InterstitialCrosspromoFactory;
import com.ixtenix.inventory.bridge.logic.FullpageConfig;
import com.ixtenix.inventory.bridge.logic.FullpageManager;
import com.ixtenix.inventory.bridge.logic.InventoryTypeState;
import com.ixtenix.inventory.bridge.logic.InventoryTypeStateManager;
import com.ixtenix.inventory.bridge.logic.OfflineBannerLocator;
import com.ixtenix.inventory.bridge.services.AnalyticsServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.ExternalAdapterServiceImpl;
import com.ixtenix.inventory.bridge.services.LegislationServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements GameEngineLifecycleController by forwarding engine pause and resume to the
 * InventoryBridgeCallback given to init.
 */
public class InventoryBridge implements GameEngineLifecycleController {

    private static final String TAG = "InventoryBridge";

    /**
     * Holds the offline banner background resource ids in a static array that init fills. It is
     * null until init has run and is replaced on each later init.
     */
    public static class O7OfflineBannerRes {
        public static int[] bgndRes;
    }

    /**
     * Set only when init found an O7Ads implementation. It receives the interstitial cross-promo
     * factory and is then handed to the implementation's init.
     */
    private AdProviderService adProviderService;

    /**
     * One state manager per ad type. They are created in init even when no implementation is
     * found. The load calls, load callbacks, show callbacks and enable/disable calls all read and
     * write these same objects.
     */
    private InventoryTypeStateManager bannerStateManager;
    private InventoryTypeStateManager adjustableBannerStateManager;
    private InventoryTypeStateManager interstitialStateManager;
    private InventoryTypeStateManager rewardedStateManager;
    private InventoryTypeStateManager nativeAdStateManager;

    /**
     * Game-side receiver of ad events. Every use checks it for null, so events arriving before
     * init, or with a null callback, are dropped.
     */
    private InventoryBridgeCallback callback = null;
    /**
     * Told bannerShouldShow and bannerShouldHide by showBanners and hideBanners before any other
     * check.
     */
    private BannerShowCallback showCallback = null;
    private String sceneType = "";
    /**
     * False until the first resumeBridge. pauseBridge and resumeBridge flip it atomically, so only
     * real running/paused transitions reach O7Ads.
     */
    private AtomicBoolean bridgeRunning = new AtomicBoolean(false);

    /**
     * Created by initCallbacks and replaceable through the setters. The UI-thread lambdas read
     * these fields when they run, not when they are posted.
     */
    private O7AdsLoadCallback bannerLoadCallback = null;
    private O7AdsShowCallback bannerShowCallback = null;
    private O7AdsLoadCallback adjustableBannerLoadCallback = null;
    private O7AdsShowCallback adjustableBannerShowCallback = null;
    private O7AdsLoadCallback interstitialLoadCallback = null;
    private O7AdsShowCallback interstitialShowCallback = null;
    private O7AdsLoadCallback rewardedLoadCallback = null;
    private O7AdsShowCallback rewardedShowCallback = null;
    private O7AdsLoadCallback nativeAdLoadCallback = null;
    private O7AdsShowCallback nativeAdShowCallback = null;

    /**
     * Chosen in init from the implementation mode. Null means no implementation, which most public
     * methods treat as a logged no-op.
     */
    private O7Ads o7Ads;
    /**
     * Created by the first successful startAutomaticInterstitials and kept afterwards.
     * Interstitial load and show events, plus rewarded shown events, are forwarded to it when it
     * is non-null.
     */
    private FullpageManager fullpageManager = null;
    /**
     * Built in init only for a debug implementation. showInventoryDebugButtons later attaches it
     * to the activity's content view.
     */
    private ViewGroup debugButtonViewGroup = null;

    private static InventoryBridge instance;

    /**
     * Becomes true only when init runs to its end. An init that finds no implementation leaves it
     * false.
     */
    private boolean isInitialised = false;

    private InventoryBridge() {

    }

    public boolean isInitialised() {
        return isInitialised;
    }

    /**
     * Lazily creates the single shared instance on the first call and returns that same object
     * afterwards.
     */
    public static InventoryBridge getInstance() {
        if (null == instance) {
            instance = new InventoryBridge();
        }
        return instance;
    }

    /**
     * Must run before the other ad methods. It stores the game callback, fills the offline banner
     * resources, resolves O7Ads for the current mode and creates fresh state managers. If no
     * implementation is found, it returns early, leaving callbacks, adProviderService, the debug
     * view group and isInitialised unset. Calling it again replaces the implementation, the state
     * managers and the callbacks, including any callbacks installed through the setters.
     */
    public void init(Activity context, InventoryBridgeCallback callback) {
        Logger.debug(TAG, "Initializing InventoryBridge");

        this.callback = callback;

        // Filled before the implementation lookup, so the offline banner resources exist even when
        // no implementation is found.
        O7OfflineBannerRes.bgndRes = new OfflineBannerLocator().getBannerResourceArray(
                context.getApplicationContext());
        o7Ads = new O7InventoryReflectionProvider().provideO7Ads(
                InventoryMapper.getInventoryImplementationMode());

        // Created before the null check, so the state manager getters return objects even in the
        // no-implementation case.
        bannerStateManager = new InventoryTypeStateManager();
        adjustableBannerStateManager = new InventoryTypeStateManager();
        interstitialStateManager = new InventoryTypeStateManager();
        rewardedStateManager = new InventoryTypeStateManager();
        nativeAdStateManager = new InventoryTypeStateManager();

        if(o7Ads == null) {
            Logger.error("No O7Ads implementation available");
            return;
        }

        // Must precede the debug view group creation below, because the callback maps passed there
        // copy these fields; without this call, the maps would hold nulls.
        initCallbacks();

        RemoteConfigServiceNativeImpl remoteConfigService = new RemoteConfigServiceNativeImpl();
        LegislationServiceNativeImpl legislationService =
                new LegislationServiceNativeImpl(context.getApplicationContext());
        AnalyticsServiceNativeImpl analyticsService = new AnalyticsServiceNativeImpl();
        AppContextServiceNativeImpl appContextService =
                new AppContextServiceNativeImpl(context.getApplicationContext());
        adProviderService = new ExternalAdapterServiceImpl();
        // The factory receives this bridge and is registered before the service is handed to the
        // implementation's init.
        adProviderService.addExternalSdkFactory(new InterstitialCrosspromoFactory(this));

        // With the debug switch preference on, only initDebug may run, and only for an O7AdsDebug
        // implementation. With the switch off, the regular init runs, even in DEBUG mode.
        if (isInventoryDebugEnabled(context.getApplicationContext())) {
            if (isDebugInventoryImplementation()) {
                getO7AdsDebug().initDebug(context.getApplicationContext(), remoteConfigService,
                        legislationService, analyticsService, appContextService, adProviderService);
            }
        } else {
            o7Ads.init(context.getApplicationContext(), remoteConfigService, legislationService,
                    analyticsService, appContextService, adProviderService);
        }

        // Checked independently of the debug preference, so any debug implementation gets a debug
        // view group wired to the current load and show callbacks.
        if (isDebugInventoryImplementation()) {
            debugButtonViewGroup = getO7AdsDebug()
                    .createDebugViewGroup(context, getAdUnitLoadCallbackMap(), getAdUnitShowCallbackMap());
        }

        isInitialised = true;
    }

    /**
     * Creates one load callback and one show callback per ad type. The banner, adjustable banner,
     * interstitial and native load callbacks first check their state manager and drop the event
     * when disabled, so a late result neither changes state nor reaches the game. The rewarded
     * load callbacks have no such check. The interstitial, rewarded and native show callbacks move
     * their state to RESET when a show fails or is dismissed.
     */
    private void initCallbacks() {
        // Only logs and never updates bannerStateManager. The game's banner success event comes
        // from the banner show callback's onAdShown instead.
        bannerLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnit) {
                if (bannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (banner)");
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnit) {
                if (bannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFailed (banner)");
            }
        };

        adjustableBannerLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnit) {
                if (adjustableBannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (banner)");
                // The state is set before the game hears of the load, so a handler that reads the
                // adjustable banner state already sees LOADED.
                adjustableBannerStateManager.updateState(InventoryTypeState.LOADED);
                if (callback != null) {
                    callback.adjustableBannerLoadSucceeded();
                }
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnit) {
                if (adjustableBannerStateManager.isDisabled()) {
                    Logger.debug(TAG, "banner disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFailed (banner)");
                adjustableBannerStateManager.updateState(InventoryTypeState.NOT_LOADED);
                if (callback != null) {
                    callback.adjustableBannerLoadFailed();
                }
            }
        };

        interstitialLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnit) {
                if (interstitialStateManager.isDisabled()) {
                    Logger.debug(TAG, "interstitial disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (interstitial)");
                // The state is updated before the game and FullpageManager are told, so a handler
                // that calls haveInterstitial sees the new state.
                interstitialStateManager.updateState(InventoryTypeState.LOADED);
                if (callback != null) {
                    callback.interstitialAdLoaded();
                }
                // FullpageManager is told after the game, and only once
                // startAutomaticInterstitials has created it.
                if (fullpageManager != null) {
                    fullpageManager.onAdLoaded(adUnit);
                }
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnit) {
                if (interstitialStateManager.isDisabled()) {
                    Logger.debug(TAG, "interstitial disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFail (interstitial)");
                // NOT_LOADED marks a failed load, while the show callbacks use RESET once an ad
                // has been shown or has failed to show.
                interstitialStateManager.updateState(InventoryTypeState.NOT_LOADED);
                if (callback != null) {
                    callback.interstitialAdLoadFailed();
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdLoadFailed(adUnit);
                }
            }
        };

        // Rewarded load results are not filtered by a disabled check. disableAds never sets the
        // rewarded state, so rewarded loads keep updating state and reaching the game.
        rewardedLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnit) {
                Logger.debug(TAG, "onAdLoaded (rewarded)");
                rewardedStateManager.updateState(InventoryTypeState.LOADED);
                if (callback != null) {
                    callback.rewardedAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnit) {
                Logger.debug(TAG, "onAdLoadFail (rewarded)");
                rewardedStateManager.updateState(InventoryTypeState.NOT_LOADED);
                if (callback != null) {
                    callback.rewardedAdLoadFailed();
                }
            }
        };

        nativeAdLoadCallback = new O7AdsLoadCallback() {
            @Override
            public void onAdLoaded(AdUnits adUnit) {
                if (nativeAdStateManager.isDisabled()) {
                    Logger.debug(TAG, "native disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoaded (native)");
                nativeAdStateManager.updateState(InventoryTypeState.LOADED);
                if (callback != null) {
                    callback.nativeAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(AdUnits adUnit) {
                if (nativeAdStateManager.isDisabled()) {
                    Logger.debug(TAG, "native disabled");
                    return;
                }
                Logger.debug(TAG, "onAdLoadFailed (native)");
                nativeAdStateManager.updateState(InventoryTypeState.NOT_LOADED);
                if (callback != null) {
                    callback.nativeAdLoadFailed();
                }
            }
        };

        bannerShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShown(AdUnits adUnit, String adProviderId) {
                // The game's bannerLoadSucceeded fires here, when the banner is actually shown,
                // rather than from the banner load callback.
                Logger.debug(TAG, "onAdShown (banner) - adProviderId = %s", adProviderId);
                if (callback != null) {
                    callback.bannerLoadSucceeded();
                }
            }

            @Override
            public void onAdShowFailed(AdUnits adUnit, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (banner) - adProviderId = %s - error = %s",
                        adProviderId, error);
            }

            @Override
            public void onAdDismissed(AdUnits adUnit, String adProviderId, boolean reward) {
                Logger.debug(TAG, "onAdDismissed (banner) - adProviderId = %s - canReward = %s",
                        adProviderId, reward);
            }

            @Override
            public void onAdClicked(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (banner) - adProviderId = %s", adProviderId);
            }

            // Offline banner clicks are forwarded to the game, while the other banner show events
            // only log.
            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
                if (callback != null) {
                    callback.offlineBannerAdClicked();
                }
            }
        };

        // Mirrors the banner show callback, but onAdShown only logs here, because adjustable
        // banner success is reported from its load callback.
        adjustableBannerShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShown(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdShown (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShowFailed(AdUnits adUnit, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (banner) - adProviderId = %s - error = %s",
                        adProviderId, error);
            }

            @Override
            public void onAdDismissed(AdUnits adUnit, String adProviderId, boolean reward) {
                Logger.debug(TAG, "onAdDismissed (banner) - adProviderId = %s - canReward = %s",
                        adProviderId, reward);
            }

            @Override
            public void onAdClicked(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (banner) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
                if (callback != null) {
                    callback.adjustableOfflineBannerClicked();
                }
            }
        };

        interstitialShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (interstitial) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShown(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdShown (interstitial) - adProviderId = %s", adProviderId);
                // For every shown interstitial, the breadcrumb, session tracking, game callback
                // and FullpageManager are notified in that order.
                FelisErrorReporting.reportBreadcrumb("InventoryBridge", "interstitial ad shown: " + adProviderId);
                SessionHelper.onInterstitialOpened();
                if (callback != null) {
                    callback.interstitialAdShown(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdShown(adUnit, adProviderId);
                }
            }

            @Override
            public void onAdShowFailed(AdUnits adUnit, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (interstitial) - adProviderId = %s - error = %s",
                        adProviderId, error);
                // A failed show ends this ad, so the state moves to RESET before the game and
                // FullpageManager hear of the failure.
                interstitialStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.interstitialAdShowFailed(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdShowFailed(adUnit, adProviderId, error);
                }
            }

            @Override
            public void onAdDismissed(AdUnits adUnit, String adProviderId, boolean canReward) {
                Logger.debug(TAG, "onAdDismissed (interstitial) - adProviderId = %s - canReward = %s",
                        adProviderId, canReward);
                FelisErrorReporting.reportBreadcrumb("InventoryBridge", "interstitial ad dismissed: " + adProviderId);
                // Dismissal also moves the state to RESET. canReward reaches FullpageManager, but
                // the game's interstitialAdClosed receives only the provider id.
                interstitialStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.interstitialAdClosed(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdDismissed(adUnit, adProviderId, canReward);
                }
            }

            @Override
            public void onAdClicked(AdUnits adUnit, String adProviderId) {
                FelisErrorReporting.reportBreadcrumb("InventoryBridge", "interstitial ad clicked: " + adProviderId);
                Logger.debug(TAG, "onAdClicked (interstitial) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
                // Intentionally left blank
            }
        };

        rewardedShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (rewarded) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShown(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdShown (rewarded) - adProviderId = %s", adProviderId);
                FelisErrorReporting.reportBreadcrumb("InventoryBridge", "rewarded ad shown: " + adProviderId);
                // Of the rewarded show events, only onAdShown reaches FullpageManager; failures
                // and dismissals stop at the game callback.
                SessionHelper.onRewardedVideoOpened();
                if (callback != null) {
                    callback.rewardedAdShown(adProviderId);
                }
                if (fullpageManager != null) {
                    fullpageManager.onAdShown(adUnit, adProviderId);
                }
            }

            @Override
            public void onAdShowFailed(AdUnits adUnit, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (rewarded) - adProviderId = %s - error = %s",
                        adProviderId, error);
                rewardedStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.rewardedAdShowFailed(adProviderId);
                }
            }

            @Override
            public void onAdDismissed(AdUnits adUnit, String adProviderId, boolean canReward) {
                Logger.debug(TAG, "onAdDismissed (rewarded) - adProviderId = %s - reward = %s",
                        adProviderId, canReward);
                FelisErrorReporting.reportBreadcrumb("InventoryBridge", "rewarded ad dismissed: " + adProviderId);
                // The state resets whether or not canReward is true, and canReward is passed on
                // unchanged to rewardedAdClosed.
                rewardedStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.rewardedAdClosed(adProviderId, canReward);
                }
            }

            @Override
            public void onAdClicked(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (rewarded) - adProviderId = %s", adProviderId);
                FelisErrorReporting.reportBreadcrumb("InventoryBridge", "rewarded ad clicked: " + adProviderId);
            }

            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
                // Intentionally left blank
            }
        };

        // Native is the only ad type whose onAdWillShow reaches the game; its onAdShown only logs.
        nativeAdShowCallback = new O7AdsShowCallback() {
            @Override
            public void onAdWillShow(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdWillShow (native) - adProviderId = %s", adProviderId);
                if (callback != null) {
                    callback.nativeAdWillShow(adProviderId);
                }
            }

            @Override
            public void onAdShown(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdShown (native) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onAdShowFailed(AdUnits adUnit, String adProviderId, String error) {
                Logger.debug(TAG, "onAdShowFailed (native) - adProviderId = %s - error = %s",
                        adProviderId, error);
                // Show failure and dismissal both reset the native state before the game is told.
                nativeAdStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.nativeAdShowFailed();
                }
            }

            @Override
            public void onAdDismissed(AdUnits adUnit, String adProviderId, boolean canReward) {
                Logger.debug(TAG, "onAdDismissed (native) - adProviderId = %s - reward = %s",
                        adProviderId, canReward);
                nativeAdStateManager.updateState(InventoryTypeState.RESET);
                if (callback != null) {
                    callback.nativeAdClosed();
                }
            }

            @Override
            public void onAdClicked(AdUnits adUnit, String adProviderId) {
                Logger.debug(TAG, "onAdClicked (native) - adProviderId = %s", adProviderId);
            }

            @Override
            public void onOfflineAdClicked(AdUnits adUnits) {
                // Intentionally left blank
            }
        };
    }

    /**
     * Null before init and whenever init found no implementation.
     */
    public AdProviderService getAdProviderService() {
        return adProviderService;
    }

    /**
     * Reads the ad config JSON through FunNetworks and maps it to FullpageConfig. A read or parse
     * IOException logs and returns, leaving any existing FullpageManager untouched and not adding
     * an observer. The first success creates the manager with this bridge, the config and the
     * activity. Later successes pass only the new config to the existing manager's
     * startAutomaticInterstitials.
     */
    public void startAutomaticInterstitials(Activity activity, Lifecycle lifecycle) {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not starting interstitials");
            return;
        }

        FullpageConfig config;
        try {
            config = Util.JSONStringToObj(FunNetworks.getAdConfig(activity.getApplicationContext()),
                    FullpageConfig.class);
        } catch (IOException e) {
            Logger.error(TAG,
                    "Unable to start automatic interstitials. Could not read FullpageManager configuration: "
                            + e.getMessage());
            return;
        }

        if (fullpageManager == null) {
            fullpageManager = new FullpageManager(this, config, activity);
        } else {
            fullpageManager.startAutomaticInterstitials(config);
        }

        // Added to the given lifecycle on every successful call, including restarts with an
        // existing manager.
        lifecycle.addObserver(fullpageManager);
    }

    /**
     * Does nothing before automatic interstitials were started. Otherwise it asks the manager to
     * stop loading, and the field still holds the manager, so a later start restarts it instead of
     * creating a new one.
     */
    public void stopAutomaticInterstitials() {
        if (o7Ads == null || fullpageManager == null) {
            return;
        }
        fullpageManager.stopInterstitialLoading();
    }

    /**
     * Marks banner, adjustable banner, interstitial and native as DISABLED. The rewarded state is
     * not touched, so rewarded loading and showing continue. The disabled checks in the load, show
     * and load-callback paths read these states.
     */
    public void disableAds() {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not disabling ads");
            return;
        }

        Logger.debug(TAG, "disableAds");
        bannerStateManager.updateState(InventoryTypeState.DISABLED);
        adjustableBannerStateManager.updateState(InventoryTypeState.DISABLED);
        interstitialStateManager.updateState(InventoryTypeState.DISABLED);
        nativeAdStateManager.updateState(InventoryTypeState.DISABLED);
    }

    /**
     * Moves the same four types to RESET. A LOADED state held before disableAds is not restored,
     * so the game must load again.
     */
    public void enableAds() {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not enabling ads");
            return;
        }

        Logger.debug(TAG, "enableAds");
        bannerStateManager.updateState(InventoryTypeState.RESET);
        adjustableBannerStateManager.updateState(InventoryTypeState.RESET);
        interstitialStateManager.updateState(InventoryTypeState.RESET);
        nativeAdStateManager.updateState(InventoryTypeState.RESET);
    }

    /**
     * Only the running-to-paused transition calls O7Ads. Repeated pauses, or a pause before any
     * resume, do nothing, because getAndSet returns false.
     */
    public void pauseBridge(final Activity context) {
        Logger.debug(TAG, "pauseBridge");
        if (bridgeRunning.getAndSet(false)) {
            pauseO7Ads(context);
        }
    }

    /**
     * The breadcrumb and the O7Ads call run on the UI thread through runOnUiThread, so the caller
     * may be on any thread.
     */
    private void pauseO7Ads(final Activity context) {
        if (o7Ads != null) {
            Logger.debug(TAG, "pauseO7Ads");
            context.runOnUiThread(() -> {
                FelisErrorReporting.reportBreadcrumb(TAG, "pauseO7Ads");
                o7Ads.onPause(context);
            });
        }
    }

    /**
     * Example: the sequence resume, resume, pause calls onResume once and onPause once, because
     * the second resume finds the flag already true.
     */
    public void resumeBridge(final Activity context) {
        Logger.debug(TAG, "resumeBridge");
        if (!bridgeRunning.getAndSet(true)) {
            resumeO7Ads(context);
        }
    }

    private void resumeO7Ads(final Activity context) {
        if (o7Ads != null) {
            Logger.debug(TAG, "resumeO7Ads");
            context.runOnUiThread(() -> {
                FelisErrorReporting.reportBreadcrumb(TAG, "resumeO7Ads");
                o7Ads.onResume(context);
            });
        }
    }

    /**
     * The lambda reads bannerLoadCallback when it runs, so a callback replaced through the setter
     * before then is the one O7Ads receives.
     */
    public void preloadBanners(final Activity context) {
        if (o7Ads != null) {
            Logger.debug(TAG, "preloadBanners");
            context.runOnUiThread(() -> o7Ads.preloadBanners(context, bannerLoadCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not preloading banner");
        }
    }

    /**
     * showCallback hears bannerShouldShow before the implementation and disabled checks, so it is
     * notified even when no banner will start.
     */
    public void showBanners(final Activity context, final ViewGroup placeHolder) {
        if (showCallback != null) {
            showCallback.bannerShouldShow();
        }
        if (o7Ads != null) {
            if (bannerStateManager.isDisabled()) {
                Logger.debug(TAG, "banners disabled");
                return;
            }
            Logger.debug(TAG, "showBanners");
            context.runOnUiThread(
                    () -> o7Ads.startBanners(context, placeHolder, bannerShowCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not showing banners");
        }
    }

    /**
     * bannerShouldHide is sent before the null check. Hiding is not gated by the disabled state,
     * so banners can still be stopped after disableAds.
     */
    public void hideBanners(final Activity context) {
        if (showCallback != null) {
            showCallback.bannerShouldHide();
        }
        if (o7Ads != null) {
            Logger.debug(TAG, "hideBanners");
            context.runOnUiThread(() -> o7Ads.stopBanners());
        } else {
            Logger.error(TAG, "No O7ads implementation available, not hiding banners");
        }
    }

    /**
     * Results arrive in adjustableBannerLoadCallback, which updates the adjustable banner state
     * and tells the game.
     */
    public void preloadAdjustableBanners(final Activity context) {
        if (o7Ads != null) {
            Logger.debug(TAG, "preloadAdjustableBanners");
            context.runOnUiThread(() -> o7Ads.preloadAdjustableBanners(context,
                    adjustableBannerLoadCallback));
        } else {
            Logger.error(TAG,
                    "No O7ads implementation available, not preloading adjustable banner");
        }
    }

    /**
     * Returns without starting anything when adjustable banners are disabled. Unlike showBanners,
     * it sends no BannerShowCallback notification.
     */
    public void showAdjustableBanners(final Activity context, final ViewGroup placeHolder) {
        if (o7Ads != null) {
            if (adjustableBannerStateManager.isDisabled()) {
                Logger.debug(TAG, "adjustable banners disabled");
                return;
            }
            Logger.debug(TAG, "showAdjustableBanners");
            context.runOnUiThread(
                    () -> o7Ads.startAdjustableBanners(context, placeHolder, adjustableBannerShowCallback));
        } else {
            Logger.error(TAG,
                    "No O7ads implementation available, not showing adjustable banners");
        }
    }

    public void hideAdjustableBanners(final Activity context) {
        if (o7Ads != null) {
            Logger.debug(TAG, "hideAdjustableBanners");
            context.runOnUiThread(() -> o7Ads.stopAdjustableBanners());
        } else {
            Logger.error(TAG,
                    "No O7ads implementation available, not hiding adjustable banners");
        }
    }

    /**
     * Starts a load only when the state manager allows it, setting LOADING first, so a repeat call
     * made before the load finishes already sees that state. When no load may start but an ad is
     * loaded, the game is immediately told rewardedAdLoaded again. In every other case, the call
     * does nothing. There is no disabled check for rewarded.
     */
    public void loadRewarded(final Activity context) {
        if (o7Ads != null) {
            Logger.debug(TAG, "loadRewarded");
            if (rewardedStateManager.canStartLoading()) {
                rewardedStateManager.updateState(InventoryTypeState.LOADING);
                context.runOnUiThread(() -> o7Ads.loadRewarded(context, rewardedLoadCallback));
            } else if (haveRewarded()) {
                notifyRewardedLoaded();
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not loading rewarded");
        }
    }

    /**
     * Replays the loaded event for an ad the bridge already holds, without making a new O7Ads
     * request.
     */
    private void notifyRewardedLoaded() {
        Logger.debug(TAG, "Not loading rewarded ad, already have one loaded.");
        if (callback != null) {
            callback.rewardedAdLoaded();
        }
    }

    /**
     * Answers from the bridge's own state manager rather than by asking O7Ads.
     */
    public boolean haveRewarded() {
        return o7Ads != null && rewardedStateManager.isLoaded();
    }

    /**
     * No state check is made before showing. The outcome arrives through rewardedShowCallback,
     * which resets the state on failure or dismissal.
     */
    public void showRewarded(final Activity context) {
        if (o7Ads != null) {
            Logger.debug(TAG, "showRewarded");
            context.runOnUiThread(() -> o7Ads.showRewarded(context, rewardedShowCallback));
        } else {
            Logger.error(TAG, "No O7ads implementation available, not showing rewarded");
        }
    }

    /**
     * Same flow as loadRewarded, plus an early return when interstitials are disabled. Results go
     * to interstitialLoadCallback, which also feeds FullpageManager.
     */
    public void loadInterstitial(final Activity context) {
        if (o7Ads != null) {
            if (interstitialStateManager.isDisabled()) {
                Logger.debug(TAG, "interstitial disabled");
                return;
            }
            Logger.debug(TAG, "loadInterstitial");
            if (interstitialStateManager.canStartLoading()) {
                interstitialStateManager.updateState(InventoryTypeState.LOADING);
                context.runOnUiThread(() -> o7Ads.loadInterstitial(context, interstitialLoadCallback));
            } else if (haveInterstitial()) {
                notifyInterstitialLoaded();
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not loading interstitial");
        }
    }

    /**
     * No ad unit is available on this path, so FullpageManager is told about DEFAULT_INTERSTITIAL.
     */
    private void notifyInterstitialLoaded() {
        Logger.debug(TAG, "Not loading interstitial ad, already have one loaded.");
        if (callback != null) {
            callback.interstitialAdLoaded();
        }
        if (fullpageManager != null) {
            fullpageManager.onAdLoaded(AdUnits.DEFAULT_INTERSTITIAL);
        }
    }

    public boolean haveInterstitial() {
        return o7Ads != null && interstitialStateManager.isLoaded();
    }

    /**
     * Shows through O7Ads directly, bypassing FullpageManager. With no implementation it returns
     * without logging, unlike the overload below.
     */
    public void showInterstitial(final Activity context) {
        if (o7Ads != null) {
            if (interstitialStateManager.isDisabled()) {
                Logger.debug(TAG, "interstitial disabled");
                return;
            }
            Logger.debug(TAG, "showInterstitial");
            context.runOnUiThread(() -> o7Ads.showInterstitial(context, interstitialShowCallback));
        }
    }

    /**
     * Returns false when there is no implementation, when interstitials are disabled, or when
     * startAutomaticInterstitials has not yet created a FullpageManager. Otherwise the manager's
     * own result for this space and placement is returned.
     */
    public boolean showInterstitial(Activity context, String spaceName, String placement) {
        if (o7Ads != null) {
            if (interstitialStateManager.isDisabled()) {
                Logger.debug(TAG, "interstitial disabled");
                return false;
            } else if (fullpageManager != null) {
                return fullpageManager.showInterstitial(context, spaceName, placement);
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not showing interstitial");
        }
        return false;
    }

    /**
     * Get banner height including label.
     *
     * @param context context
     * @return banner height
     */
    public int getHardcodedBannerHeight(final Activity context) {
        if (o7Ads != null) {
            // Each dimension is converted to whole pixels for the device before the two are added.
            // For example, a 150 px banner and a 24 px label give 174. With no implementation, the
            // height is 0.
            return context.getResources().getDimensionPixelSize(R.dimen.adBannerHeight)
                    + context.getResources().getDimensionPixelSize(R.dimen.adLabelHeight);
        }
        return 0;
    }

    /**
     * Both engine hooks forward to the game callback and do nothing when it is null.
     */
    @Override
    public void pauseGameEngine() {
        Logger.debug(TAG, "Pausing game engine");
        if (callback != null)
            callback.pauseGameEngine();
    }

    @Override
    public void resumeGameEngine() {
        Logger.debug(TAG, "Resuming game engine");
        if (callback != null)
            callback.resumeGameEngine();
    }

    /**
     * Mirrors loadInterstitial for native ads, with results delivered to nativeAdLoadCallback and
     * no FullpageManager involvement.
     */
    public void loadNativeAd(final Activity context) {
        if (o7Ads != null) {
            if (nativeAdStateManager.isDisabled()) {
                Logger.debug(TAG, "native disabled");
                return;
            }
            Logger.debug(TAG, "loadNativeAd");
            if (nativeAdStateManager.canStartLoading()) {
                nativeAdStateManager.updateState(InventoryTypeState.LOADING);
                context.runOnUiThread(() -> o7Ads.loadNative(context, nativeAdLoadCallback));
            } else if (haveNativeAd()) {
                notifyNativeAdLoaded();
            }
        } else {
            Logger.error(TAG, "No O7ads implementation available, not loading native");
        }
    }

    public boolean haveNativeAd() {
        return o7Ads != null && nativeAdStateManager.isLoaded();
    }

    /**
     * Calls showNative on the calling thread rather than through runOnUiThread. It returns
     * silently when native ads are disabled or no implementation exists.
     */
    public void showNativeAd(final Activity context, Map<String, View> mappedViews,
            Map<String, Object> configurables) {
        if (o7Ads != null) {
            if (nativeAdStateManager.isDisabled()) {
                Logger.debug(TAG, "native disabled");
                return;
            }
            o7Ads.showNative(context, nativeAdShowCallback, mappedViews);
        }
    }

    /**
     * Asks the implementation directly, whereas haveNativeAd reads the bridge's state manager.
     */
    public boolean isNativeAdReady() {
        return o7Ads != null && o7Ads.isNativeAdReady();
    }

    /**
     * Closing goes straight to O7Ads. The bridge resets the native state only when
     * nativeAdShowCallback reports a dismissal or failure.
     */
    public void closeNativeAd() {
        if (o7Ads != null) {
            o7Ads.closeNative();
        }
    }

    private void notifyNativeAdLoaded() {
        Logger.debug(TAG, "Not loading native ad, already have one loaded.");
        if (callback != null) {
            callback.nativeAdLoaded();
        }
    }

    /**
     * Check if debug version uses debug inventory implementation.
     *
     * @param context activity.
     * @return boolean
     */
    private boolean isInventoryDebugEnabled(Context context) {
        // Outside DEBUG mode, the preference is never read and the result is false.
        if (InventoryMapper.getInventoryImplementationMode() != ImplementationMode.DEBUG) {
            return false;
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference key comes from a string resource, and the value defaults to false when
        // the preference was never set.
        return preferences.getBoolean(
                context.getResources().getString(R.string.inventory_configuration_switch_key),
                false);
    }

    /**
     * Check if debug version uses debug inventory buttons.
     *
     * @param context activity.
     * @return boolean
     */
    private boolean isInventoryDebugButtonViewEnabled(Context context) {
        // Same pattern as isInventoryDebugEnabled, but reads a separate switch that controls only
        // the debug buttons.
        if (InventoryMapper.getInventoryImplementationMode() != ImplementationMode.DEBUG) {
            return false;
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(
                context.getResources().getString(R.string.inventory_debug_buttons_switch_key),
                false);
    }

    /**
     * The first time the switch is on, attaches debugButtonViewGroup to the activity's content
     * FrameLayout. Later calls find it by its tag and toggle it between VISIBLE and GONE. This
     * relies on the view group that init created under the same isDebugInventoryImplementation
     * check.
     */
    public void showInventoryDebugButtons(final Activity activity) {
        if (o7Ads == null) {
            Logger.error(TAG, "No O7ads implementation available, not showing inventory debug buttons");
            return;
        }

        if (!isDebugInventoryImplementation()) {
            // Inventory debug buttons are not supported
            return;
        }

        FrameLayout window = activity.findViewById(android.R.id.content);
        // The tag lookup lets repeated calls reuse the attached view instead of adding it to the
        // layout twice.
        ViewGroup lastDebugLayout = window.findViewWithTag("inventory_debug_layout_tag");
        if (isInventoryDebugButtonViewEnabled(activity.getApplicationContext())) {
            if (lastDebugLayout == null) {
                // Adding debug buttons at the first time.
                debugButtonViewGroup.setTag("inventory_debug_layout_tag");
                window.addView(debugButtonViewGroup);
            } else {
                // Making buttons visible.
                lastDebugLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Making buttons invisible.
            if (lastDebugLayout != null) {
                lastDebugLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showInventorySettingsActivity(Context context) {
        if (o7Ads != null && isDebugInventoryImplementation()) {
            getO7AdsDebug().openSettings(context);
        }
    }

    /**
     * Positions the inventory debug buttons below the safe area top and the banner.
     *
     * @param safeArea its top inset is used to place the debug buttons.
     * @param activity activity where button needs to be rendered
     */
    public void setDebugButtonViewPosition(DisplaySafeArea safeArea, Activity activity) {
        if (o7Ads != null && isDebugInventoryImplementation() && isInventoryDebugButtonViewEnabled(
                activity.getApplicationContext())) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is (safe area top + banner height) times 1.5, truncated to int. For a
            // top of 40 and a banner height of 100, it is (40 + 100) * 1.5 = 210. Dividing by 1.0
            // makes the height a double before the sum.
            params.setMargins(0, (int) ((safeArea.getTop() + (getHardcodedBannerHeight(activity)
                    / 1.0)) * 1.5), 0, 0);
            debugButtonViewGroup.setLayoutParams(params);
        }
    }

    /**
     * Callers must check isDebugInventoryImplementation first, because the cast fails for any
     * other implementation.
     */
    private O7AdsDebug getO7AdsDebug() {
        return ((O7AdsDebug) o7Ads);
    }

    /**
     * Requires both DEBUG mode and an implementation that really is an O7AdsDebug.
     */
    public boolean isDebugInventoryImplementation() {
        return InventoryMapper.getInventoryImplementationMode() == ImplementationMode.DEBUG && o7Ads instanceof O7AdsDebug;
    }

    /**
     * Maps ad unit to specific load callback.
     * @return AdUnits->O7AdsLoadCallback map
     */
    private Map<AdUnits, O7AdsLoadCallback> getAdUnitLoadCallbackMap() {
        // The map copies the callback field values at call time, which is during init, so later
        // setter calls do not change what the debug view group uses. Only the default banner,
        // adjustable banner, interstitial and rewarded units are mapped.
        return new HashMap<AdUnits, O7AdsLoadCallback>() {{
            put(AdUnits.DEFAULT_BANNER, bannerLoadCallback);
            put(AdUnits.ADJUSTABLE_BANNER, adjustableBannerLoadCallback);
            put(AdUnits.DEFAULT_INTERSTITIAL, interstitialLoadCallback);
            put(AdUnits.DEFAULT_REWARDED, rewardedLoadCallback);
        }};
    }

    /**
     * Maps ad unit to specific show callback.
     * @return AdUnits->O7AdsShowCallback map
     */
    private Map<AdUnits, O7AdsShowCallback> getAdUnitShowCallbackMap() {
        // Built the same way as the load map, also at init time, so it holds the show callbacks
        // that initCallbacks created.
        return new HashMap<AdUnits, O7AdsShowCallback>() {{
            put(AdUnits.DEFAULT_BANNER, bannerShowCallback);
            put(AdUnits.ADJUSTABLE_BANNER, adjustableBannerShowCallback);
            put(AdUnits.DEFAULT_INTERSTITIAL, interstitialShowCallback);
            put(AdUnits.DEFAULT_REWARDED, rewardedShowCallback);
        }};
    }

    // Getters and setters; the callbacks can be replaced by the game.
    public O7AdsLoadCallback getBannerLoadCallback() {
        return bannerLoadCallback;
    }

    /**
     * A replacement affects load and show calls that run later, but not callbacks already handed
     * to O7Ads or to the debug view group maps. A later init overwrites it with a fresh default.
     */
    public void setBannerLoadCallback(O7AdsLoadCallback bannerLoadCallback) {
        this.bannerLoadCallback = bannerLoadCallback;
    }

    public O7AdsShowCallback getBannerShowCallback() {
        return bannerShowCallback;
    }

    public void setBannerShowCallback(O7AdsShowCallback bannerShowCallback) {
        this.bannerShowCallback = bannerShowCallback;
    }

    public O7AdsLoadCallback getAdjustableBannerLoadCallback() {
        return adjustableBannerLoadCallback;
    }

    public void setAdjustableBannerLoadCallback(O7AdsLoadCallback adjustableBannerLoadCallback) {
        this.adjustableBannerLoadCallback = adjustableBannerLoadCallback;
    }

    public O7AdsShowCallback getAdjustableBannerShowCallback() {
        return adjustableBannerShowCallback;
    }

    public void setAdjustableBannerShowCallback(O7AdsShowCallback adjustableBannerShowCallback) {
        this.adjustableBannerShowCallback = adjustableBannerShowCallback;
    }

    public O7AdsLoadCallback getInterstitialLoadCallback() {
        return interstitialLoadCallback;
    }

    public void setInterstitialLoadCallback(O7AdsLoadCallback interstitialLoadCallback) {
        this.interstitialLoadCallback = interstitialLoadCallback;
    }

    public O7AdsShowCallback getInterstitialShowCallback() {
        return interstitialShowCallback;
    }

    public void setInterstitialShowCallback(O7AdsShowCallback interstitialShowCallback) {
        this.interstitialShowCallback = interstitialShowCallback;
    }

    public O7AdsLoadCallback getRewardedLoadCallback() {
        return rewardedLoadCallback;
    }

    public void setRewardedLoadCallback(O7AdsLoadCallback rewardedLoadCallback) {
        this.rewardedLoadCallback = rewardedLoadCallback;
    }

    public O7AdsShowCallback getRewardedShowCallback() {
        return rewardedShowCallback;
    }

    public void setRewardedShowCallback(O7AdsShowCallback rewardedShowCallback) {
        this.rewardedShowCallback = rewardedShowCallback;
    }

    public O7AdsLoadCallback getNativeAdLoadCallback() {
        return nativeAdLoadCallback;
    }

    public void setNativeAdLoadCallback(O7AdsLoadCallback nativeAdLoadCallback) {
        this.nativeAdLoadCallback = nativeAdLoadCallback;
    }

    public O7AdsShowCallback getNativeAdShowCallback() {
        return nativeAdShowCallback;
    }

    public void setNativeAdShowCallback(O7AdsShowCallback nativeAdShowCallback) {
        this.nativeAdShowCallback = nativeAdShowCallback;
    }

    /**
     * These return the live managers the bridge itself reads, so state changes made through them
     * alter what the load, show and have methods do.
     */
    public InventoryTypeStateManager getBannerStateManager() {
        return bannerStateManager;
    }

    public InventoryTypeStateManager getAdjustableBannerStateManager() {
        return adjustableBannerStateManager;
    }

    public InventoryTypeStateManager getInterstitialStateManager() {
        return interstitialStateManager;
    }

    public InventoryTypeStateManager getRewardedStateManager() {
        return rewardedStateManager;
    }

    public InventoryTypeStateManager getNativeAdStateManager() {
        return nativeAdStateManager;
    }

    /**
     * Returns the callback passed to init, or null before init.
     */
    public InventoryBridgeCallback getCallback() {
        return callback;
    }

    public BannerShowCallback getBannerCallback() {
        return showCallback;
    }

    /**
     * Any BannerShowCallback set here is notified by showBanners and hideBanners. init does not
     * reset it.
     */
    public void setBannerCallback(BannerShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

}

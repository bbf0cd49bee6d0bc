/*
 * Declares the mediation calls for ads. init hands over the services, and each ad kind then has a
 * load step and a show step that report back through O7AdsLoadCallback and O7AdsShowCallback.
 * onPause and onResume tell the mediation about the host activity. Banners are shown into a
 * caller's placeholder and stopped from it, while native ads fill views that the caller maps by
 * name.
 */
package com.ixtenix.inventory.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.inventory.api.o7.AdProviderService;
import com.ixtenix.inventory.bridge.services.AnalyticsServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.LegislationServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl;

import java.util.Map;

/**
 * The app's ad mediation, as the InventoryBridge drives it.
 */
public interface O7Ads {
    /**
     * Must come first, because the implementation reads the config, legislation, analytics and
     * factories through these services in later calls.
     */
    void init(Context context, RemoteConfigServiceNativeImpl remoteConfigService,
            LegislationServiceNativeImpl legislationService, AnalyticsServiceNativeImpl analyticsService,
            AppContextServiceNativeImpl appContextService, AdProviderService adProviderService);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void preloadBanners(Activity activity, O7AdsLoadCallback callback);

    void startBanners(Activity activity, ViewGroup placeHolder, O7AdsShowCallback callback);

    void stopBanners();

    void preloadAdjustableBanners(Activity activity, O7AdsLoadCallback callback);

    void startAdjustableBanners(Activity activity, ViewGroup placeHolder, O7AdsShowCallback callback);

    void stopAdjustableBanners();

    void loadInterstitial(Activity activity, O7AdsLoadCallback callback);

    void showInterstitial(Activity activity, O7AdsShowCallback callback);

    void loadRewarded(Activity activity, O7AdsLoadCallback callback);

    void showRewarded(Activity activity, O7AdsShowCallback callback);

    void loadNative(Activity activity, O7AdsLoadCallback callback);

    /**
     * The map keys name the views to fill; O7AdsImpl looks for "title", "icon" and "cta".
     */
    void showNative(Activity activity, O7AdsShowCallback callback, Map<String, View> mappedViews);

    boolean isNativeAdReady();

    void closeNative();
}

/*
 * Mediates ads per ad unit. Each unit's Slot holds the provider entries read fresh from the ad
 * config at every load, the proxy being tried now, and its load and show flags. A load walks the
 * entries through tryNext, and each proxy's ProxyCallback either ends the walk or moves it on,
 * ignoring proxies already replaced. Banners start from an offline image and switch to the loaded
 * view, deferred to onResume while paused. Native ads bypass slots and use the first external app
 * that is not installed.
 */
package com.ixtenix.inventory.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.felis.core.config.dto.ExternalAppData;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.api.O7Ads;
import com.ixtenix.inventory.api.O7AdsDebug;
import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.api.o7.AdProviderService;
import com.ixtenix.inventory.bridge.InventoryBridge;
import com.ixtenix.inventory.bridge.services.AnalyticsServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.LegislationServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's ad mediation, found by O7InventoryReflectionProvider. For each ad unit the ad config
 * (nAC "units") lists providers in order: {"sdkId", "implId", "params"}. A load tries them in
 * turn with the factories registered with the AdProviderService until one loads. Native ads are
 * house ads of the config's external apps. In debug mode it also offers load and show buttons per
 * ad unit and a settings screen.
 */
public class O7AdsImpl implements O7Ads, O7AdsDebug {

    private static final String TAG = "O7AdsImpl";
    /**
     * Same value as the crosspromo factory's SDK id, reported as the provider of every native ad.
     */
    public static final String NATIVE_PROVIDER_ID = "Crosspromo";

    private RemoteConfigServiceNativeImpl remoteConfigService;
    private LegislationServiceNativeImpl legislationService;
    private AnalyticsServiceNativeImpl analyticsService;
    private AppContextServiceNativeImpl appContextService;
    private AdProviderService adProviderService;
    /**
     * Set between onPause and onResume; it only decides whether a newly loaded banner is placed
     * now or on resume.
     */
    private boolean paused;

    /**
     * Filled on first use per unit by slot(), so a unit that was never loaded or shown has no
     * entry.
     */
    private final Map<AdUnits, Slot> slots = new EnumMap<>(AdUnits.class);
    /**
     * The external app the next native show uses; null when none is loaded or after closeNative.
     */
    private ExternalAppData nativeApp;
    /**
     * Kept so closeNative can report the dismissal to the caller of the last show.
     */
    private O7AdsShowCallback nativeShowCallback;

    /** One ad unit: its provider list, the proxy of the provider tried now and its state. */
    private final class Slot {
        final AdUnits unit;
        List<JSONObject> providers = new ArrayList<>();
        /**
         * Index of the next entry to try; the entry in use is at index minus one.
         */
        int index;
        /**
         * The current proxy; ProxyCallback compares itself against it to drop calls from older
         * proxies.
         */
        AdProviderProxy proxy;
        String providerId;
        /**
         * True from a successful load until the ad is closed or fails to show.
         */
        boolean loaded;
        boolean loading;
        /**
         * Set by adRewarded during a show and reset before the next show.
         */
        boolean rewarded;
        /**
         * Set when the proxy reports a show failure, so showFullpage can tell a synchronous
         * failure from a real show.
         */
        boolean showFailed;
        /**
         * The last load callback given; a load already running reports to it instead of the
         * callback given when it began.
         */
        O7AdsLoadCallback loadCallback;
        O7AdsShowCallback showCallback;
        /**
         * Where the banner goes; set by startBanner, together with showCallback, and cleared by
         * stopBanner.
         */
        ViewGroup placeHolder;
        /** Loaded while paused: the banner goes into its placeholder on resume. */
        boolean showOnResume;

        Slot(AdUnits unit) {
            this.unit = unit;
        }
    }

    /**
     * Only stores the services; every later call uses them, so init must come before any load or
     * show.
     */
    @Override
    public void init(Context context, RemoteConfigServiceNativeImpl remoteConfigService,
            LegislationServiceNativeImpl legislationService, AnalyticsServiceNativeImpl analyticsService,
            AppContextServiceNativeImpl appContextService, AdProviderService adProviderService) {
        this.remoteConfigService = remoteConfigService;
        this.legislationService = legislationService;
        this.analyticsService = analyticsService;
        this.appContextService = appContextService;
        this.adProviderService = adProviderService;
    }

    @Override
    public void initDebug(Context context, RemoteConfigServiceNativeImpl remoteConfigService,
            LegislationServiceNativeImpl legislationService, AnalyticsServiceNativeImpl analyticsService,
            AppContextServiceNativeImpl appContextService, AdProviderService adProviderService) {
        Logger.debug(TAG, "Debug configuration");
        init(context, remoteConfigService, legislationService, analyticsService, appContextService,
                adProviderService);
    }

    @Override
    public void onPause(Activity activity) {
        // Full-page ads are not held back by this flag.
        paused = true;
    }

    @Override
    public void onResume(Activity activity) {
        paused = false;
        // Banners that loaded during the pause are placed now if their placeholder was not stopped
        // meanwhile; the flag is cleared either way.
        for (Slot slot : slots.values()) {
            if (slot.showOnResume && slot.placeHolder != null) {
                showBanner(activity, slot);
            }
            slot.showOnResume = false;
        }
    }

    private Slot slot(AdUnits unit) {
        Slot slot = slots.get(unit);
        if (slot == null) {
            slot = new Slot(unit);
            slots.put(unit, slot);
        }
        return slot;
    }

    /**
     * Reads the array under units and the unit's name in the ad config. A missing units object, a
     * missing array or an entry that is not an object gives fewer or no providers rather than an
     * error. For example, {"units":{"DEFAULT_INTERSTITIAL":[{"sdkId":"Crosspromo"}]}} gives one
     * entry.
     */
    private List<JSONObject> providersOf(AdUnits unit) {
        List<JSONObject> providers = new ArrayList<>();
        JSONObject units = remoteConfigService.getAdConfig().optJSONObject("units");
        JSONArray list = units == null ? null : units.optJSONArray(unit.name());
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject provider = list.optJSONObject(i);
            if (provider != null) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private void load(Activity activity, AdUnits unit, O7AdsLoadCallback callback) {
        Slot slot = slot(unit);
        // The callback is replaced even while a load runs, so the latest caller hears the result.
        slot.loadCallback = callback;
        // A second load while one is running does not restart the provider walk.
        if (slot.loading) {
            return;
        }
        slot.loaded = false;
        slot.loading = true;
        // The provider list is read again at each load, so config changes apply from the next
        // load.
        slot.providers = providersOf(unit);
        slot.index = 0;
        tryNext(activity, slot);
    }

    private void tryNext(Activity activity, Slot slot) {
        while (slot.index < slot.providers.size()) {
            // index moves past the entry before its proxy loads, so a failure continues with the
            // following entry.
            JSONObject provider = slot.providers.get(slot.index++);
            String sdkId = provider.optString("sdkId");
            // Example: an entry with sdkId "Crosspromo" and no implId, for DEFAULT_INTERSTITIAL,
            // looks up the INTERSTITIAL factory with id "DEFAULT".
            AdProviderProxyFactory factory = adProviderService.getFactory(slot.unit.getAdType(), sdkId,
                    provider.optString("implId", "DEFAULT"));
            // An entry with no registered factory is skipped without a load attempt or an
            // analytics event.
            if (factory == null) {
                Logger.warn(TAG, "No factory for %s %s", slot.unit, provider);
                continue;
            }
            if (slot.proxy != null) {
                // The old proxy is cleaned before it is replaced, and its callbacks no longer pass
                // current().
                slot.proxy.clean();
            }
            slot.providerId = sdkId;
            slot.proxy = factory.create(params(provider), payload(sdkId));
            analyticsService.logEvent("load", slot.unit.name(), sdkId, null);
            // Each proxy gets a callback bound to it; the walk continues only when that callback
            // reports a failure.
            slot.proxy.load(activity, new ProxyCallback(activity, slot, slot.proxy));
            return;
        }
        // Reached when every entry was skipped or failed. Example: with entries A (no factory), B
        // and C, B loads first; if B and C both fail, index reaches 3 and one failure is reported.
        slot.loading = false;
        // Clearing proxy makes callbacks from the last proxy stale, and showFullpage and
        // showBanner then find nothing to show.
        slot.proxy = null;
        if (slot.loadCallback != null) {
            slot.loadCallback.onAdLoadFailed(slot.unit);
        }
    }

    /**
     * Copies the entry's params object into strings with optString, so {"zone":5} gives zone "5";
     * with no params object the map is empty.
     */
    private Map<String, String> params(JSONObject provider) {
        Map<String, String> params = new HashMap<>();
        JSONObject json = provider.optJSONObject("params");
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        }
        return params;
    }

    /** What the adapters get beside their params: whether interest-based ads are allowed. */
    private Map<String, Object> payload(String sdkId) {
        Map<String, Object> payload = new HashMap<>();
        // Asked per SDK id, so the answer can differ between networks.
        payload.put("iba", legislationService.isIBAEnabled(sdkId));
        return payload;
    }

    private final class ProxyCallback implements AdProviderProxyCallback {
        private final Activity activity;
        private final Slot slot;
        private final AdProviderProxy proxy;

        ProxyCallback(Activity activity, Slot slot, AdProviderProxy proxy) {
            this.activity = activity;
            this.slot = slot;
            this.proxy = proxy;
        }

        /**
         * Compares identity with the slot's current proxy; false once the slot has moved to
         * another proxy or given up.
         */
        private boolean current() {
            return slot.proxy == proxy;
        }

        @Override
        public void adLoaded() {
            // A load result also needs the slot to be still loading, so a repeated adLoaded is
            // ignored.
            if (!current() || !slot.loading) {
                return;
            }
            slot.loading = false;
            slot.loaded = true;
            analyticsService.logEvent("load-success", slot.unit.name(), slot.providerId, null);
            // Null when a banner load was started by startBanner without an earlier preload.
            if (slot.loadCallback != null) {
                slot.loadCallback.onAdLoaded(slot.unit);
            }
            // While paused, nothing shows on its own.
            if (slot.placeHolder != null && paused) {
                // The banner then waits for onResume, which places it if the placeholder is still
                // there.
                slot.showOnResume = true;
            } else if (slot.placeHolder != null) {
                // showBanner places only banner proxies, so a loaded full-page ad stops here.
                showBanner(activity, slot);
            }
        }

        @Override
        public void adLoadFailed(AdAdapterLoadErrors error, String message) {
            // A failure from a replaced proxy, or after the walk has ended, is dropped, so it
            // cannot advance the walk twice.
            if (!current() || !slot.loading) {
                return;
            }
            analyticsService.logEvent("load-failed", slot.unit.name(), slot.providerId, message);
            // Moves on to the next entry with the activity the load started with.
            tryNext(activity, slot);
        }

        @Override
        public void adShowFailed(AdAdapterShowErrors error, String message) {
            if (!current()) {
                return;
            }
            // Lets showFullpage see a failure that happens inside show(); the ad counts as gone,
            // and no reload starts here.
            slot.showFailed = true;
            slot.loaded = false;
            analyticsService.logEvent("show-failed", slot.unit.name(), slot.providerId, message);
            if (slot.showCallback != null) {
                slot.showCallback.onAdShowFailed(slot.unit, slot.providerId, message);
            }
        }

        @Override
        public void adClosed() {
            if (!current()) {
                return;
            }
            // The slot needs a new load before the next show.
            slot.loaded = false;
            analyticsService.logEvent("closed", slot.unit.name(), slot.providerId, null);
            if (slot.showCallback != null) {
                // Reports the reward flag collected during this show; false when adRewarded never
                // came.
                slot.showCallback.onAdDismissed(slot.unit, slot.providerId, slot.rewarded);
            }
        }

        @Override
        public void adRewarded() {
            if (current()) {
                slot.rewarded = true;
            }
        }
    }

    private void showFullpage(Activity activity, AdUnits unit, O7AdsShowCallback callback) {
        Slot slot = slot(unit);
        slot.showCallback = callback;
        // Fails when no full-page proxy is loaded, for example after the ad closed or after the
        // walk found nothing.
        if (!slot.loaded || !(slot.proxy instanceof FullpageAdProviderProxy)) {
            callback.onAdShowFailed(unit, slot.providerId, "not loaded");
            return;
        }
        // Reset for each show so that flags from an earlier show do not carry over.
        slot.rewarded = false;
        slot.showFailed = false;
        callback.onAdWillShow(unit, slot.providerId);
        ((FullpageAdProviderProxy) slot.proxy).show(activity);
        // Relies on show() reporting a failure synchronously; a failure that arrives later comes
        // after onAdShown.
        if (!slot.showFailed) {
            analyticsService.logEvent("shown", unit.name(), slot.providerId, null);
            callback.onAdShown(unit, slot.providerId);
        }
    }

    private void startBanner(Activity activity, AdUnits unit, ViewGroup placeHolder, O7AdsShowCallback callback) {
        Slot slot = slot(unit);
        // Set before the load check so that a load finishing later knows where to place the
        // banner.
        slot.placeHolder = placeHolder;
        slot.showCallback = callback;
        // An already loaded banner replaces whatever the placeholder holds at once.
        if (slot.loaded) {
            showBanner(activity, slot);
            return;
        }
        // Until a banner loads, the offline banner fills the placeholder.
        ImageView offline = new ImageView(activity);
        // Shows the first entry of the offline banner resources; a tap reports onOfflineAdClicked,
        // not onAdClicked.
        offline.setImageResource(InventoryBridge.O7OfflineBannerRes.bgndRes[0]);
        offline.setOnClickListener(v -> callback.onOfflineAdClicked(unit));
        placeHolder.removeAllViews();
        placeHolder.addView(offline);
        // The load uses the slot's stored load callback, which is null unless a preload gave one.
        if (!slot.loading) {
            load(activity, unit, slot.loadCallback);
        }
    }

    private void showBanner(Activity activity, Slot slot) {
        // Shows nothing when no banner proxy is loaded, leaving the offline image in place.
        if (!(slot.proxy instanceof BannerAdProviderProxy)) {
            return;
        }
        slot.showCallback.onAdWillShow(slot.unit, slot.providerId);
        View banner = ((BannerAdProviderProxy) slot.proxy).show();
        // The placeholder holds one view only: the banner replaces the offline image or an older
        // banner.
        slot.placeHolder.removeAllViews();
        slot.placeHolder.addView(banner);
        slot.showCallback.onAdShown(slot.unit, slot.providerId);
    }

    private void stopBanner(AdUnits unit) {
        Slot slot = slot(unit);
        // Clearing the placeholder keeps later loads and onResume from placing a banner; the
        // loaded proxy stays in the slot.
        if (slot.placeHolder != null) {
            slot.placeHolder.removeAllViews();
            slot.placeHolder = null;
        }
    }

    @Override
    public void preloadBanners(Activity activity, O7AdsLoadCallback callback) {
        load(activity, AdUnits.DEFAULT_BANNER, callback);
    }

    @Override
    public void startBanners(Activity activity, ViewGroup placeHolder, O7AdsShowCallback callback) {
        startBanner(activity, AdUnits.DEFAULT_BANNER, placeHolder, callback);
    }

    @Override
    public void stopBanners() {
        stopBanner(AdUnits.DEFAULT_BANNER);
    }

    @Override
    public void preloadAdjustableBanners(Activity activity, O7AdsLoadCallback callback) {
        load(activity, AdUnits.ADJUSTABLE_BANNER, callback);
    }

    @Override
    public void startAdjustableBanners(Activity activity, ViewGroup placeHolder, O7AdsShowCallback callback) {
        startBanner(activity, AdUnits.ADJUSTABLE_BANNER, placeHolder, callback);
    }

    @Override
    public void stopAdjustableBanners() {
        stopBanner(AdUnits.ADJUSTABLE_BANNER);
    }

    @Override
    public void loadInterstitial(Activity activity, O7AdsLoadCallback callback) {
        load(activity, AdUnits.DEFAULT_INTERSTITIAL, callback);
    }

    @Override
    public void showInterstitial(Activity activity, O7AdsShowCallback callback) {
        showFullpage(activity, AdUnits.DEFAULT_INTERSTITIAL, callback);
    }

    @Override
    public void loadRewarded(Activity activity, O7AdsLoadCallback callback) {
        load(activity, AdUnits.DEFAULT_REWARDED, callback);
    }

    @Override
    public void showRewarded(Activity activity, O7AdsShowCallback callback) {
        showFullpage(activity, AdUnits.DEFAULT_REWARDED, callback);
    }

    @Override
    public void loadNative(Activity activity, O7AdsLoadCallback callback) {
        // Native loads skip the provider walk and the slots, and the app is chosen again on every
        // call.
        nativeApp = appContextService.firstNotInstalled(remoteConfigService.getExternalApps());
        if (nativeApp != null) {
            callback.onAdLoaded(AdUnits.NATIVE);
        } else {
            callback.onAdLoadFailed(AdUnits.NATIVE);
        }
    }

    /** Fills the mapped views "title", "icon" and "cta"; a tap on the cta opens the app's store page. */
    @Override
    public void showNative(Activity activity, O7AdsShowCallback callback, Map<String, View> mappedViews) {
        nativeShowCallback = callback;
        // Held locally so the click listener keeps the app after closeNative clears nativeApp.
        ExternalAppData app = nativeApp;
        if (app == null) {
            callback.onAdShowFailed(AdUnits.NATIVE, NATIVE_PROVIDER_ID, "not loaded");
            return;
        }
        callback.onAdWillShow(AdUnits.NATIVE, NATIVE_PROVIDER_ID);
        View title = mappedViews.get("title");
        if (title instanceof TextView) {
            ((TextView) title).setText(app.getDisplayName());
        }
        View icon = mappedViews.get("icon");
        // Missing views and views of another type are left alone; the icon loads only when the app
        // has an icon URL.
        if (icon instanceof ImageView && app.getIconUrl() != null) {
            Picasso.get().load(app.getIconUrl()).into((ImageView) icon);
        }
        View cta = mappedViews.get("cta");
        if (cta != null) {
            cta.setOnClickListener(v -> {
                // The click is reported before the store page opens.
                callback.onAdClicked(AdUnits.NATIVE, NATIVE_PROVIDER_ID);
                AppContextServiceNativeImpl.openStore(activity, app);
            });
        }
        callback.onAdShown(AdUnits.NATIVE, NATIVE_PROVIDER_ID);
    }

    @Override
    public boolean isNativeAdReady() {
        return nativeApp != null;
    }

    @Override
    public void closeNative() {
        nativeApp = null;
        // The callback is cleared after it reports, so a second close reports nothing.
        if (nativeShowCallback != null) {
            nativeShowCallback.onAdDismissed(AdUnits.NATIVE, NATIVE_PROVIDER_ID, false);
            nativeShowCallback = null;
        }
    }

    @Override
    public ViewGroup createDebugViewGroup(Activity activity, Map<AdUnits, O7AdsLoadCallback> loadCallbacks,
            Map<AdUnits, O7AdsShowCallback> showCallbacks) {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        // Rows follow the enum order, so the banner units come first.
        for (AdUnits unit : AdUnits.values()) {
            O7AdsLoadCallback load = loadCallbacks.get(unit);
            O7AdsShowCallback show = showCallbacks.get(unit);
            // Units without both callbacks get no row.
            if (load == null || show == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(activity);
            // A banner gets a placeholder of its own at the bottom of the content, beside the
            // engine's view and these buttons.
            FrameLayout bannerPlaceHolder = new FrameLayout(activity);
            Button loadButton = new Button(activity);
            loadButton.setText("Load " + unit);
            // Calls load directly, so the same callback replacement and running-load rules apply.
            loadButton.setOnClickListener(v -> load(activity, unit, load));
            Button showButton = new Button(activity);
            showButton.setText("Show " + unit);
            showButton.setOnClickListener(v -> {
                if (unit.getAdType() == com.ixtenix.inventory.api.core.AdTypes.BANNER) {
                    // Added only once, since a view may have only one parent and a second addView
                    // would throw.
                    if (bannerPlaceHolder.getParent() == null) {
                        ViewGroup content = activity.findViewById(android.R.id.content);
                        content.addView(bannerPlaceHolder, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                    }
                    startBanner(activity, unit, bannerPlaceHolder, show);
                } else {
                    // Every other unit, NATIVE included, goes through the full-page path.
                    showFullpage(activity, unit, show);
                }
            });
            row.addView(loadButton);
            row.addView(showButton);
            group.addView(row);
        }
        return group;
    }

    @Override
    public void openSettings(Context context) {
        // NEW_TASK allows starting from a context that is not an activity.
        context.startActivity(new Intent(context, InventoryDebugSettingsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

/*
 * Drives automatic interstitials through InventoryBridge: a start begins a load, and the load,
 * show and dismiss callbacks it receives decide when to load again. A show is allowed by time
 * since start and since the last show, measured with elapsedRealtime, which does not jump when the
 * wall clock changes. Retries run on a main-thread handler that stop and destroy clear.
 */
package com.ixtenix.inventory.bridge.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.bridge.InventoryBridge;

/**
 * Automatic interstitials: keeps one loaded (again after each show, and after a failed load once
 * the reload delay has passed) and shows it only as the config's pacing allows.
 */
public class FullpageManager implements LifecycleObserver {

    private static final String TAG = "FullpageManager";

    private final InventoryBridge bridge;
    /** The activity resumed now, which interstitials load on; null once it is destroyed. */
    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullpageConfig config;
    /**
     * True between a start and a stop; reloads happen only while it is set.
     */
    private boolean loading;
    /**
     * When automatic interstitials were last started; the first-delay pacing counts from here.
     */
    private long startTime;
    /**
     * Stays -1 until an interstitial is shown, which lets the first show skip the interval check.
     */
    private long lastShownTime = -1;

    public FullpageManager(InventoryBridge bridge, FullpageConfig config, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
        // Loading starts right away, with the activity given here.
        startAutomaticInterstitials(config);
    }

    public void startAutomaticInterstitials(FullpageConfig config) {
        this.config = config;
        loading = true;
        startTime = SystemClock.elapsedRealtime();
        if (activity != null) {
            bridge.loadInterstitial(activity);
        }
    }

    public void stopInterstitialLoading() {
        loading = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Shows the loaded interstitial when the pacing allows it; true when it was shown. */
    public boolean showInterstitial(Activity activity, String spaceName, String placement) {
        long now = SystemClock.elapsedRealtime();
        // Example: with firstDelaySeconds 60 and minIntervalSeconds 90, a call 45 s after start is
        // refused, and after a show at 100 s, calls are refused until 190 s.
        boolean paced = now - startTime >= config.firstDelaySeconds * 1000
                && (lastShownTime < 0 || now - lastShownTime >= config.minIntervalSeconds * 1000);
        Logger.debug(TAG, "showInterstitial %s/%s: paced %s, loaded %s", spaceName, placement, paced,
                bridge.haveInterstitial());
        // A refused call queues nothing; the caller has to try again later.
        if (!paced || !bridge.haveInterstitial()) {
            return false;
        }
        bridge.showInterstitial(activity);
        return true;
    }

    public void onAdLoaded(AdUnits adUnit) {
        Logger.debug(TAG, "%s loaded", adUnit);
    }

    public void onAdLoadFailed(AdUnits adUnit) {
        if (loading) {
            // A failed load is retried after the reload delay, 30 s by default, and only while
            // loading is on.
            handler.postDelayed(this::reload, config.reloadDelaySeconds * 1000);
        }
    }

    public void onAdShown(AdUnits adUnit, String adProviderId) {
        lastShownTime = SystemClock.elapsedRealtime();
    }

    public void onAdShowFailed(AdUnits adUnit, String adProviderId, String error) {
        // After a failed show or a close, the next interstitial starts loading at once.
        reload();
    }

    public void onAdDismissed(AdUnits adUnit, String adProviderId, boolean canReward) {
        reload();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner) {
        if (owner instanceof Activity) {
            activity = (Activity) owner;
        }
        reload();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // Pending retries are dropped even when the destroyed owner is not the current activity.
        handler.removeCallbacksAndMessages(null);
        if (owner == activity) {
            activity = null;
        }
    }

    private void reload() {
        // No load while stopped, without an activity, or when an interstitial is already loaded.
        if (loading && activity != null && !bridge.haveInterstitial()) {
            bridge.loadInterstitial(activity);
        }
    }
}

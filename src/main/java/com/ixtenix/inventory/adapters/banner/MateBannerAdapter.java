/*
 * Banner ad proxy that hosts ADShow banners in a full-width 50 dp FrameLayout added straight onto
 * the activity's decor view. load records the activity, replaces any earlier container, sets up
 * ADShow once and fetches a banner. The ADShow callbacks onSuccess, onError and onClose are
 * forwarded to the proxy callback given to load. The constructor registers this object with the
 * inventory bridge, whose hide and show requests toggle the banner's visibility. show depends on
 * load having run first, because it reads the activity and container that load sets.
 */
package com.ixtenix.inventory.adapters.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.finder.ij.h.ADError;
import com.finder.ij.h.ADListener;
import com.finder.ij.h.ADShow;
import com.jinke.events.JinkeAdEvents;
import com.ixtenix.inventory.adapters.MateInit;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.BannerAdSizes;
import com.ixtenix.inventory.bridge.BannerShowCallback;
import com.ixtenix.inventory.bridge.InventoryBridge;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MateBannerAdapter implements BannerAdProviderProxy, BannerShowCallback, ADListener {
    private final String TAG = "LIBADS_" + MateBannerAdapter.class.getName();
    private Map<String, String> placements;
    private Map<String, Object> payload;
    private FrameLayout bannerContainer;
    private AdProviderProxyCallback adProviderProxyCallback;
    /**
     * Held weakly, so this adapter alone does not keep the activity from being collected; get()
     * returns null once it has been.
     */
    private WeakReference<Activity> mActivity;

    private JinkeAdEvents bannerEvents;

    public MateBannerAdapter(Map<String, String> placements, Map<String, Object> payload) {
        this.placements = placements;
        this.payload = payload;
        InventoryBridge.getInstance().setBannerCallback(this);
    }

    @Override
    public View show() {

        // On screens taller than 2040 px the container is moved 78 px down. For example, a 2340 px
        // tall display gets y = 78, while a 1920 px one stays at 0.
        if (getScreenHeight(mActivity.get()) > 2040) {
            bannerContainer.setY(78);
        }
        if (banner != null) {
            banner.setVisible(true);
        }
        // The returned FrameLayout is new and empty. The banner itself stays in bannerContainer on
        // the decor view.
        return new FrameLayout(mActivity.get());
    }

    @Override
    public BannerAdSizes getBannerSize() {
        return BannerAdSizes.FIT_PARENT;
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adProviderProxyCallback) {
        mActivity = new WeakReference<>(activity);
        // The container of an earlier load leaves the decor view before a new one is added.
        if (bannerContainer != null && bannerContainer.getParent() != null) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        bannerContainer = new FrameLayout(mActivity.get());
        // 50 dp converted to pixels, e.g. 150 px at density 3.0.
        bannerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(50, mActivity.get())));
        // The decor view is cast to FrameLayout; any other decor view type would throw
        // ClassCastException here.
        FrameLayout rootLayout = (FrameLayout) activity.getWindow().getDecorView();
        rootLayout.addView(bannerContainer);
        // Uses the application context. Because MateInit ignores repeat calls, every load after
        // the first skips ADShow setup.
        MateInit.getInstance().init(activity.getApplication());
        // Stored before fetchBanner, which may report a failure through it straight away.
        this.adProviderProxyCallback = adProviderProxyCallback;
        fetchBanner();
    }

    @Override
    public void clean() {
    }

    private ADShow.ADBanner banner;

    private String getPlacementId() {
        return placements.get("placement");
    }

    private String getAppId() {
        return placements.get("appId");
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates. For example, 50
     * dp at density 2.625 gives 131.25, so 131 px.
     */
    public int toPixels(int dp, Activity context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void bannerShouldHide() {
        if (banner != null) {
            banner.setVisible(false);
        }
    }

    @Override
    public void bannerShouldShow() {
        if (banner != null) {
            banner.setVisible(true);
        }
    }

    /**
     * Removes any previous banner before adding a new one to the current container. Any exception
     * while adding, styling or loading clears the banner and reports OTHER with an empty message.
     */
    private void fetchBanner() {
        try {
            if (banner != null) {
                banner.removeBanner();
            }
            banner = ADShow.getInstance().addBanner(mActivity.get(), bannerContainer, true, this);
            banner.setTitleFontSize(16);
            banner.setSubtitleFontSize(11);
            banner.setTitleColor("#ff1c26f3");
            banner.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            banner = null;
            adProviderProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, "");
        }
    }

    /**
     * Height in pixels as reported by the default display's metrics.
     */
    private int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public void onError(ADError adError) {
        adProviderProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, adError.getErrorMsg());
        Log.d(TAG, adError.getErrorMsg());
        if (banner != null) {
            try {
                banner.removeBanner();
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public void onSuccess() {
        adProviderProxyCallback.adLoaded();
        Log.d(TAG, "load suc");
    }

    @Override
    public void onClose() {
        adProviderProxyCallback.adClosed();
        if (banner != null) {
            try {
                banner.removeBanner();
            } catch (Exception ignore) {

            }
        }
    }
}

/*
 * Wraps an SDK rewarded video behind the full-page proxy interface, with the adapter itself as the
 * SDK reward listener. load initialises the SDK, keeps the callback, builds an event reporter,
 * then creates and loads the video. show clears the reward flag and plays the ad. onReward sets
 * the flag, and onClose reports adRewarded before adClosed only when the flag is set. SDK errors
 * and successes are forwarded as a load failure or a load success.
 */
package com.ixtenix.inventory.adapters.rewarded;

import android.app.Activity;
import android.util.Log;

import com.finder.ij.h.ADError;
import com.finder.ij.h.ADRewardListener;
import com.finder.ij.h.ADShow;
import com.jinke.events.JinkeAdEvents;
import com.jinke.events.JinkeAdType;
import com.ixtenix.inventory.adapters.MateInit;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;

import java.util.Locale;
import java.util.Map;

public class MateRewardedAdAdapter implements FullpageAdProviderProxy, ADRewardListener {

    private static final String TAG = "LIBADS_" + MateRewardedAdAdapter.class.getSimpleName();

    /**
     * Set by onReward during playback and cleared by every show, so a reward earned in an earlier
     * showing cannot carry over.
     */
    private boolean shouldReward;
    private AdProviderProxyCallback adapterProxyCallback;
    private ADShow.ADRewardNative rewardVideoAD;
    private Map<String, String> placements;
    private Map<String, Object> payload;
    /**
     * Rebuilt on each load with the video ad type.
     */
    private JinkeAdEvents jinkeAdEvents;

    public MateRewardedAdAdapter(Map<String, String> placements, Map<String, Object> payload) {
        Log.d(TAG, "MRewardedAdAdapter ad construct");
        this.placements = placements;
        this.payload = payload;
    }

    @Override
    public void show(Activity activity) {
        Log.d(TAG, "video ad show");
        // The flag is cleared before playback, so it reflects only this showing.
        shouldReward = false;
        if (rewardVideoAD != null) {
            rewardVideoAD.showAd();

        } else {
            // Uses the callback stored by load, so load must have run first.
            adapterProxyCallback.adShowFailed(AdAdapterShowErrors.OTHER,"");//展示错误
        }
    }

    @Override
    public void load(final Activity activity, final AdProviderProxyCallback adapterProxyCallback) {

        MateInit.getInstance().init(activity.getApplication()); //init

        this.adapterProxyCallback = adapterProxyCallback;//广告代理监听
        jinkeAdEvents =new JinkeAdEvents("xiaomi", JinkeAdType.VIDEO.getName());
        Log.d(TAG, "loadAd");
        try {
            // Passing this registers the adapter as listener, so the load results, reward and
            // close arrive in the methods below.
            rewardVideoAD    = ADShow.getInstance().adPreVideo(activity, this);
            rewardVideoAD.loadAd();
        } catch (Exception e) {
            // Creation or loading that throws is reported as a generic load failure with an empty
            // message.
            adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, "");//请求错误
        }
    }

    @Override
    public void clean() {
    }

    private String getPlacementId() {
        return placements.get("placement");
    }

    private String getAppId() {
        return placements.get("appId");
    }

    @Override
    public void onError(ADError e) {
        String error = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", e.getErrorCode(), e.getErrorMsg());
        // Every SDK error is reported as a generic load failure; the code and message are only
        // logged.
        adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, "");//请求错误
        Log.d(TAG, error);
    }

    @Override
    public void onSuccess() {
        adapterProxyCallback.adLoaded();//广告加载成功
        Log.d(TAG, " ad load suc");
    }


    @Override
    public void onReward() {
        Log.d(TAG, " ad reward ");
        // The reward is only recorded here; it is delivered in onClose.
        shouldReward = true;
    }


    @Override
    public void onClose() {
        // Example: show clears the flag, then the SDK calls onReward and then onClose, giving
        // adRewarded followed by adClosed; a close without onReward gives adClosed only.
        if ( shouldReward ){
            adapterProxyCallback.adRewarded();
            Log.d(TAG, " ad start reward ");
        }
        Log.d(TAG, " ad close ");
        adapterProxyCallback.adClosed();//关闭广告
    }

}

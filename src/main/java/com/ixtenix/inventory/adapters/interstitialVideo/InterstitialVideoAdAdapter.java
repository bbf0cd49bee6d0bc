/*
 * Wraps an SDK video ad as a full-page interstitial, with the adapter itself acting as the SDK
 * listener. load initialises the SDK, keeps the callback, then creates and loads the video. The
 * SDK's onError, onSuccess and onClose calls are forwarded to that callback, so load must run
 * before any of them fire. show plays the video, or reports a show failure when none was created.
 * The game engine is neither paused nor resumed here.
 */
package com.ixtenix.inventory.adapters.interstitialVideo;

import android.app.Activity;
import android.util.Log;

import com.finder.ij.h.ADError;
import com.finder.ij.h.ADShow;
import com.finder.ij.h.ADVideoListener;
import com.ixtenix.inventory.adapters.MateInit;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;

import java.util.Locale;
import java.util.Map;

public class InterstitialVideoAdAdapter implements FullpageAdProviderProxy, ADVideoListener {

    private static final String TAG = "LIBADS_" + InterstitialVideoAdAdapter.class.getSimpleName();

    private AdProviderProxyCallback adapterProxyCallback;
    private boolean shouldReward;
    /**
     * Set by load; stays null if creating the video throws, which makes show report a failure.
     */
    private ADShow.ADVideo videoAD;
    private Map<String, String> placements;
    private  Map<String,Object> payload;


    public InterstitialVideoAdAdapter(Map<String, String> placements,Map<String,Object> payload) {
        Log.d(TAG, "MRewardedAdAdapter ad construct");
        this.placements = placements;
        this.payload = payload;
    }

    @Override
    public void show(Activity activity) {
        Log.d(TAG, "video ad show");
        shouldReward = false;
        if (videoAD != null) {
            videoAD.showAd();
        } else {
            Log.i(TAG, "InterstitialVideoAdapter onAdShowFail");
            // Uses the callback stored by load, so load must have been called before show.
            adapterProxyCallback.adShowFailed(AdAdapterShowErrors.OTHER, "");
        }
    }


    @Override
    public void load(final Activity activity, final AdProviderProxyCallback adapterProxyCallback) {

        MateInit.getInstance().init(activity.getApplication()); //init

        this.adapterProxyCallback = adapterProxyCallback;//广告代理监听
        Log.d(TAG, "loadAd");
        try {
            // Passing this registers the adapter as listener, so load results and the close arrive
            // in the methods below.
            videoAD = ADShow.getInstance().addVideo(activity, false, this);
            videoAD.loadAd();
        } catch (Exception e) {
            Log.d(TAG, "请求失败" + e.toString());
            // A failure that throws is reported synchronously, before load returns.
            adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, "");//请求错误
        }
    }

    @Override
    public void clean() {
    }

    private String getPlacementId(){
        return placements.get("placement");
    }

    private String getAppId(){
        return placements.get("appId");
    }


    /**
     * Every SDK error is mapped to a generic load failure with an empty message; the error code
     * and message go only to the log.
     */
    @Override
    public void onError(ADError e) {
        String error = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", e.getErrorCode(), e.getErrorMsg());
        adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, "");//请求错误
        Log.d(TAG, error);
    }

    @Override
    public void onSuccess() {
        adapterProxyCallback.adLoaded();//广告加载成功
        Log.d(TAG, " ad load suc");
    }

    @Override
    public void onClose() {
        Log.d(TAG, " ad close ");
        adapterProxyCallback.adClosed();//关闭广告
    }

    /**
     * Playback completion is only logged and triggers no proxy callback.
     */
    @Override
    public void onComplete() {
        Log.d(TAG, " 广告播放完成 ");
    }
}

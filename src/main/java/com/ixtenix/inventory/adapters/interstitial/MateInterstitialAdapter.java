/*
 * Wraps an SDK interstitial behind the inventory's full-page proxy interface. load initialises the
 * SDK, keeps the callback, reports an ad request event and calls loadAd, which closes any earlier
 * ad and creates a new one. That ad's listener turns SDK errors, successes and closes into proxy
 * callbacks. show displays the ad and pauses the game engine, and the listener resumes the engine
 * when the ad closes. show relies on the callback that load stores, including when it reports that
 * no ad exists.
 */
package com.ixtenix.inventory.adapters.interstitial;

import android.app.Activity;
import android.util.Log;

import com.finder.ij.h.ADError;
import com.finder.ij.h.ADListener;
import com.finder.ij.h.ADShow;
import com.jinke.events.JinkeAdEvents;
import com.jinke.events.JinkeAdType;
import com.ixtenix.inventory.adapters.MateInit;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.bridge.InventoryBridge;

import java.util.Map;

public class MateInterstitialAdapter implements FullpageAdProviderProxy {

    private static final String TAG = "LIBADS_" + MateInterstitialAdapter.class.getName();

    private AdProviderProxyCallback adapterProxyCallback;
    /**
     * Current SDK interstitial; null until loadAd creates one, and reset to null when creation
     * throws.
     */
    private ADShow.ADInterstitial iad;
    private Map<String, String> placements;
    private Map<String,Object> payload;
    /**
     * A new event reporter is built on every load, and an ad request is reported before loading
     * starts.
     */
    private JinkeAdEvents jinkeAdEvents;


    public MateInterstitialAdapter(Map<String, String> placements, Map<String,Object> payload) {
        this.placements = placements;
        this.payload = payload;
    }


    @Override
    public void show(Activity activity) {
        Log.d(TAG, "Interstitial ad show");
        if (iad != null){
            iad.show();
            // The engine is paused only after show is called; the onClose handler in loadAd
            // resumes it, so the two must stay paired.
            InventoryBridge.getInstance().pauseGameEngine();
        }else {
            // No ad exists, so the failure goes out with the generic error code and an empty
            // message.
            adapterProxyCallback.adShowFailed(AdAdapterShowErrors.OTHER,"");//展示错误
        }
    }

    @Override
    public void load(final Activity activity, final AdProviderProxyCallback adapterProxyCallback) {

        // Initialisation runs on every load with the application context taken from the activity.
        MateInit.getInstance().init(activity.getApplication()); //init

        this.adapterProxyCallback = adapterProxyCallback;//广告代理监听
        jinkeAdEvents =new JinkeAdEvents("xiaomi", JinkeAdType.INTERSTITIAL.getName());
        jinkeAdEvents.adRequest();
        Log.d(TAG, " ad sdk loadAd  ");
        loadAd(activity,adapterProxyCallback);
    }

    private void loadAd(final Activity activity, final AdProviderProxyCallback adProviderProxyCallback){
        try {
            // The previous interstitial is closed before it is replaced, so repeated loads leave
            // no older ad open.
            if (iad != null){
                iad.closeAd();
            }
            iad = ADShow.getInstance().addInterstitial(activity, false, new ADListener() {
                @Override
                public void onError(ADError e) {
                    Log.d(TAG,e.getErrorMsg());
                    // Any SDK error becomes a generic load failure; the SDK message is only
                    // logged.
                    adProviderProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER,"");//请求错误
                }

                @Override
                public void onClose() {
                    adProviderProxyCallback.adClosed();//关闭广告
                    // Resumes the engine paused in show, after the proxy has been told of the
                    // close.
                    InventoryBridge.getInstance().resumeGameEngine();
                }

                @Override
                public void onSuccess() {
                    adProviderProxyCallback.adLoaded();//广告加载成功
                    Log.d(TAG,"ad fetch Success");
                }
            });
        }catch (Exception e){
            // Clearing iad makes a later show report a failure instead of showing a stale ad.
            iad = null;
            adProviderProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER,"");//请求错误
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

}

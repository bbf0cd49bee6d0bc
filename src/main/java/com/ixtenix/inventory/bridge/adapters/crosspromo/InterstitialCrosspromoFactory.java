/*
 * Serves interstitials for the Crosspromo SDK id from the app itself. On load, a proxy takes the
 * first external app from the remote config that is not installed. On show, it puts that app's
 * name and a cancel button in a full-screen dialog. Dismissing the dialog clears the loaded app,
 * reports the close and resumes the engine, so one load backs one show.
 */
package com.ixtenix.inventory.bridge.adapters.crosspromo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.felis.core.config.dto.ExternalAppData;
import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.bridge.GameEngineLifecycleController;
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl;

import java.util.Map;

/**
 * House-ad interstitials: one of the config's external apps that is not installed, shown full
 * screen; a tap opens its store page. The game engine is paused while it shows.
 */
public class InterstitialCrosspromoFactory implements AdProviderProxyFactory {

    /**
     * The sdkId an ad config entry names to reach this factory.
     */
    public static final String SDK_ID = "Crosspromo";

    /**
     * Paused while the dialog shows and resumed when the dialog is dismissed.
     */
    private final GameEngineLifecycleController engine;

    public InterstitialCrosspromoFactory(GameEngineLifecycleController engine) {
        this.engine = engine;
    }

    @Override
    public AdTypes getAdType() {
        return AdTypes.INTERSTITIAL;
    }

    @Override
    public AdProviderProxy create(Map<String, String> parameters, Map<String, Object> contextualData) {
        // Every call makes a fresh proxy with no loaded app.
        return new CrosspromoInterstitial();
    }

    @Override
    public String getImplementationId() {
        // Matches the implId that O7AdsImpl uses when a config entry gives none.
        return "DEFAULT";
    }

    @Override
    public String getSdkId() {
        return SDK_ID;
    }

    private class CrosspromoInterstitial implements FullpageAdProviderProxy {
        private AdProviderProxyCallback callback;
        /**
         * The app for the next show; it is null before load, after a failed load, after the dialog
         * is dismissed and after clean.
         */
        private ExternalAppData app;

        @Override
        public void load(Activity activity, AdProviderProxyCallback callback) {
            this.callback = callback;
            // Reads the external apps at load time, so a config change or a new install takes
            // effect on the next load.
            app = new AppContextServiceNativeImpl(activity).firstNotInstalled(new RemoteConfigServiceNativeImpl().getExternalApps());
            if (app != null) {
                callback.adLoaded();
            } else {
                callback.adLoadFailed(AdAdapterLoadErrors.OTHER, "no external app to promote");
            }
        }

        @Override
        public void show(Activity activity) {
            // Showing without a loaded app reports the failure synchronously, which O7AdsImpl sees
            // before it would report the ad as shown.
            if (app == null) {
                callback.adShowFailed(AdAdapterShowErrors.OTHER, "not loaded");
                return;
            }
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setText(app.getDisplayName());
            title.setTextSize(28);
            // The listener keeps its own reference because app is set to null once the dialog is
            // dismissed.
            final ExternalAppData shown = app;
            title.setOnClickListener(v -> AppContextServiceNativeImpl.openStore(activity, shown));
            Button close = new Button(activity);
            close.setText(android.R.string.cancel);
            close.setOnClickListener(v -> dialog.dismiss());
            layout.addView(title);
            layout.addView(close);
            dialog.setContentView(layout);
            // Runs for the cancel button and for any other dismissal, such as the back key;
            // clearing app first makes the proxy report not loaded until it loads again.
            dialog.setOnDismissListener(d -> {
                app = null;
                callback.adClosed();
                engine.resumeGameEngine();
            });
            // Paused before the dialog appears, matching the resume in the dismiss listener.
            engine.pauseGameEngine();
            dialog.show();
        }

        @Override
        public void clean() {
            // Drops the loaded app, so a show after clean fails as not loaded.
            app = null;
        }
    }
}

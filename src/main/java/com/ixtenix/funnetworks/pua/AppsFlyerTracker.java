/*
 * Sends each event and its parameter map to the AppsFlyer SDK's shared instance.
 */
package com.ixtenix.funnetworks.pua;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * The attribution tracker: events go to the AppsFlyer SDK.
 */
public class AppsFlyerTracker implements AnalyticsTracker {

    private final Context context;

    public AppsFlyerTracker(Context context) {
        // Only the application context is kept, so a tracker built from an Activity does not keep
        // that Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void logEvent(String eventName, Map<String, Object> parameters) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, parameters);
    }
}

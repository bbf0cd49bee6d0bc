/*
 * Passes a network's interest-based-ads question to the app's legislation component and returns
 * its answer.
 */
package com.ixtenix.inventory.bridge.services;

import android.content.Context;

import com.ixtenix.felis.core.di.FelisCoreComponent;

/**
 * The user's legislation answers as the ads need them.
 */
public class LegislationServiceNativeImpl {

    private final Context context;

    public LegislationServiceNativeImpl(Context context) {
        this.context = context;
    }

    /** Whether interest-based ads of the network are allowed. */
    public boolean isIBAEnabled(String adNetwork) {
        // O7AdsImpl passes the config entry's sdkId as the network name.
        return FelisCoreComponent.Companion.getInstance().getLegislation().isIBAEnabled(adNetwork);
    }
}

package com.ixtenix.inventory.bridge.services;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the ad mediation asks of the app's context.
 */
public class AppContextServiceNativeImpl {

    private final Context context;

    public AppContextServiceNativeImpl(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

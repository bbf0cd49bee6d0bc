/*
 * Answers app-level questions for ads through the package manager and intents: whether a package
 * is installed, which configured external app is the first one not installed, and how to open an
 * app's store page.
 */
package com.ixtenix.inventory.bridge.services;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixtenix.felis.core.config.dto.ExternalAppData;
import com.ixtenix.funnetworks.util.Logger;

import java.util.List;

/**
 * What the ad mediation asks of the app's context.
 */
public class AppContextServiceNativeImpl {

    private final Context context;

    public AppContextServiceNativeImpl(Context context) {
        this.context = context;
    }

    /**
     * Looks the package up with no flags; only NameNotFoundException counts as not installed.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The first of the apps that is not installed here, which is the one to promote; null when all are. */
    public ExternalAppData firstNotInstalled(List<ExternalAppData> apps) {
        // Goes in list order, so the config's order decides which app is promoted; an empty list
        // gives null.
        for (ExternalAppData app : apps) {
            if (!isAppInstalled(app.getPackageName())) {
                return app;
            }
        }
        return null;
    }

    /** Opens the app's store page; where nothing can open it, nothing happens. */
    public static void openStore(Activity activity, ExternalAppData app) {
        try {
            // The store URL is opened as a view intent from the activity itself, so no new-task
            // flag is needed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getStoreUrl())));
        } catch (ActivityNotFoundException e) {
            Logger.warn("AppContextService", "Cannot open %s", app.getStoreUrl());
        }
    }
}

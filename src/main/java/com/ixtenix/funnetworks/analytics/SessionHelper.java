/*
 * Static entry points that forward the main activity's pause and resume, and the opening of
 * interstitials and rewarded videos, to the shared Felis session. An ad must be reported before
 * the pause it causes, so that the next resume keeps the session.
 */
package com.ixtenix.funnetworks.analytics;

import com.ixtenix.felis.core.FelisCore;

/**
 * The main activity's and full-page ads' part in the Felis session.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    public static void onMainActivityResume() {
        FelisCore.getSession().onResume();
    }

    public static void onMainActivityPause() {
        FelisCore.getSession().onPause();
    }

    public static void onInterstitialOpened() {
        FelisCore.getSession().onFullpageAdOpened();
    }

    public static void onRewardedVideoOpened() {
        FelisCore.getSession().onFullpageAdOpened();
    }
}

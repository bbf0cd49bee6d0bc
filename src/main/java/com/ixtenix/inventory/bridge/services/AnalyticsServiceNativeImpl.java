/*
 * Forwards ad events to the app analytics, tagging each with the ads group, the ad unit, the
 * provider and an optional detail.
 */
package com.ixtenix.inventory.bridge.services;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent;

/**
 * Ad events go to the app's analytics in the "ads" group.
 */
public class AnalyticsServiceNativeImpl {

    public static final String GROUP = "ads";

    /**
     * detail may be null, as O7AdsImpl passes for plain load and close events.
     */
    public void logEvent(String eventId, String adUnit, String adProviderId, String detail) {
        FelisCore.getAnalytics().logEvent(new AnalyticsEvent(GROUP, eventId, false, adUnit, adProviderId, detail));
    }
}

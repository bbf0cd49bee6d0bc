/*
 * Supplies the list of trackers: a single AppsFlyerTracker built from the activity. The list from
 * Collections.singletonList cannot be changed.
 */
package com.ixtenix.funnetworks.pua.di;

import android.app.Activity;

import com.ixtenix.funnetworks.pua.AnalyticsTracker;
import com.ixtenix.funnetworks.pua.AppsFlyerTracker;

import java.util.Collections;
import java.util.List;

public final class AnalyticsTrackerModule {

    private AnalyticsTrackerModule() {
    }

    public static List<AnalyticsTracker> provideAnalyticsTrackerList(Activity activity) {
        return Collections.singletonList(new AppsFlyerTracker(activity));
    }
}

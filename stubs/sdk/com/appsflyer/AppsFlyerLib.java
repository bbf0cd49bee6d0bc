// Stand-in for the AppsFlyer attribution SDK (not available here): events are recorded in memory
// ("name {parameters}") instead of being sent.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> values) {
        events.add(eventName + " " + new TreeMap<>(values));
    }

    /**
     * The AppsFlyer SDK has no such getter; tests read the recorded events here.
     */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}

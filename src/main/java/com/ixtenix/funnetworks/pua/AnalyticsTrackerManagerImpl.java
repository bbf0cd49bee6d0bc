/*
 * Turns the JSON parameter text into a map and gives the event to every tracker in the injected
 * list, in list order. The whole event is dropped when the parameter text is not a JSON object.
 */
package com.ixtenix.funnetworks.pua;

import com.ixtenix.funnetworks.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Hands each event with its parameters to every tracker of the list.
 */
public class AnalyticsTrackerManagerImpl implements AnalyticsTrackerManager {

    private final List<AnalyticsTracker> trackers;

    @Inject
    public AnalyticsTrackerManagerImpl(List<AnalyticsTracker> trackers) {
        this.trackers = trackers;
    }

    @Override
    public void logEvent(String eventName, String jsonParameters) {
        Map<String, Object> parameters = new HashMap<>();
        // Null or empty parameters give an empty map, and the event is still sent.
        if (jsonParameters != null && !jsonParameters.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonParameters);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Values keep their org.json types: nested objects stay JSONObject, arrays
                    // stay JSONArray, and a JSON null becomes JSONObject.NULL.
                    parameters.put(key, json.get(key));
                }
            } catch (JSONException e) {
                Logger.warn("AnalyticsTrackerManager", "Dropping %s: bad parameters %s", eventName, jsonParameters);
                // Bad parameters mean no tracker gets the event.
                return;
            }
        }
        // All trackers receive the same map instance.
        for (AnalyticsTracker tracker : trackers) {
            tracker.logEvent(eventName, parameters);
        }
    }
}

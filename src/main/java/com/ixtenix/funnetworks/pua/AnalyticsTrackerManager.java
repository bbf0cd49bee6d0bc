package com.ixtenix.funnetworks.pua;

/**
 * Takes an event whose parameters come as JSON text and hands it on to trackers.
 */
public interface AnalyticsTrackerManager {
    /** An event with its parameters as a JSON object (may be null). */
    void logEvent(String eventName, String jsonParameters);
}

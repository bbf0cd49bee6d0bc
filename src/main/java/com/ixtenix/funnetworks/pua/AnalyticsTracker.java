/*
 * A receiver of named events with a map of parameters, as AnalyticsTrackerManagerImpl hands them
 * out.
 */
package com.ixtenix.funnetworks.pua;

import java.util.Map;

/**
 * A paid-user-acquisition (attribution) tracker.
 */
public interface AnalyticsTracker {
    void logEvent(String eventName, Map<String, Object> parameters);
}

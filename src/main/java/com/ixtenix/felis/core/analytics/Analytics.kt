/*
 * Fans each event out to every tracker in list order. The JSON entry point builds an
 * AnalyticsEvent first and drops input it cannot parse, so nothing reaches the trackers.
 */
package com.ixtenix.felis.core.analytics

import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.AnalyticsTracker
import com.ixtenix.felis.core.logger.LogMarker
import org.json.JSONException
import org.json.JSONObject

/**
 * Hands every event to each of its trackers.
 */
class Analytics(private val trackers: List<AnalyticsTracker>) {

    fun logEvent(event: AnalyticsEvent) {
        trackers.forEach { it.logEvent(event) }
    }

    /**
     * An event from the engine as JSON: {"group": ..., "id": ..., "params": [up to five values],
     * "data": ...}.
     */
    fun logEvent(json: String) {
        val event = try {
            val obj = JSONObject(json)
            val params = obj.optJSONArray("params")
            // Gives null for a missing array, an index past its end or a JSON null. Numbers and
            // booleans become their text, so params ["a", 3] give label "a" and value "3".
            fun param(i: Int) = params?.takeIf { i < it.length() && !it.isNull(i) }?.get(i)?.toString()
            // optString returns an empty string for a missing key, so the has() checks keep an
            // absent id or data null. A missing group throws and drops the event.
            AnalyticsEvent(
                group = obj.getString("group"),
                id = obj.optString("id").takeIf { obj.has("id") },
                label = param(0), value = param(1), label2 = param(2), label3 = param(3), value2 = param(4),
                data = obj.optString("data").takeIf { obj.has("data") }
            )
        } catch (e: JSONException) {
            logger().warn(LogMarker.o7Analytics, "Dropping malformed event: $json", e)
            return
        }
        logEvent(event)
    }

    fun sendEventsImmediate() {
        trackers.forEach { it.sendImmediate() }
    }

    /**
     * A group counts as active if any one tracker reports it; with no trackers, no group is
     * active.
     */
    fun isGroupActive(groupId: String): Boolean = trackers.any { it.isGroupActive(groupId) }
}

/*
 * Implementations receive events from Analytics, which also relies on them to decide group
 * activity and to send at once.
 */
package com.ixtenix.felis.core.analytics.tracker

import android.content.Context
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent

/**
 * A destination of analytics events.
 */
interface AnalyticsTracker {
    fun load(context: Context)
    fun isGroupActive(groupId: String): Boolean
    fun logEvent(event: AnalyticsEvent)
    fun onNewSession()
    fun sendImmediate()
}

/*
 * Captures an event with both wall-clock time and time since boot, each taken when the object is
 * constructed. Subclasses fix a group and id to define standard events.
 */
package com.ixtenix.felis.core.analytics.event

import android.os.SystemClock

/**
 * One analytics event. label, value, label2, label3 and value2 become param1 to param5 of the
 * stored event; noTail events carry no engine session tail. alwaysEnabled events are logged even
 * when their group is inactive, immediate ones are sent without waiting for a full batch.
 */
open class AnalyticsEvent @JvmOverloads constructor(
    group: String,
    id: String?,
    val noTail: Boolean = false,
    label: String? = null,
    value: String? = null,
    label2: String? = null,
    label3: String? = null,
    value2: String? = null,
    val data: String? = null,
    val alwaysEnabled: Boolean = false,
    val immediate: Boolean = false,
    val engineSessionId: String? = null
) {
    val groupId: String = group
    val eventId: String? = id
    /**
     * Wall-clock milliseconds at construction, not when the event is stored or sent.
     */
    val timeStamp: Long = System.currentTimeMillis()
    /**
     * Milliseconds since boot, counting deep sleep, so it does not jump when the user changes the
     * clock.
     */
    val elapsedTime: Long = SystemClock.elapsedRealtime()
    val param1: String? = label
    val param2: String? = value
    val param3: String? = label2
    val param4: String? = label3
    val param5: String? = value2

    override fun toString(): String = "AnalyticsEvent($groupId/$eventId, $param1, $param2, $param3, $param4, $param5, $data)"

    /**
     * describeException turns an IOException with message "timeout" into "IOException: timeout". A
     * null message gives "IOException: null".
     */
    companion object {
        /** The exception's class and message, or null without one. */
        fun describeException(exception: Throwable?): String? =
            exception?.let { "${it.javaClass.simpleName}: ${it.message}" }
    }
}

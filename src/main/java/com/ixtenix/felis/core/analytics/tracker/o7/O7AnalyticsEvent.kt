package com.ixtenix.felis.core.analytics.tracker.o7

/**
 * An analytics event as it is stored and sent to the backend.
 */
data class O7AnalyticsEvent(
    val groupId: String,
    val eventId: String?,
    val timeStamp: Long,
    val param1: String?,
    val param2: String?,
    val param3: String?,
    val param4: String?,
    val param5: String?,
    val data: String?,
    val reportingId: String?,
    val elapsedTime: Long,
    val appVersionName: String,
    val sessionId: Long,
    val engineSessionId: String?,
    val connectionType: Int,
    val timeZoneOffset: Int,
    val isAlwaysEnabledEvent: Boolean,
    val immediate: Boolean
)

/*
 * Keeps the latest breadcrumbs in memory, each stamped with the time of day. All access locks on
 * the deque, so any thread may report.
 */
package com.ixtenix.felis.errorreporting

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the trail of recent breadcrumbs that crash reports carry.
 */
object FelisErrorReporting {
    private const val MAX_BREADCRUMBS = 50
    private val breadcrumbs = ArrayDeque<String>()

    @JvmStatic
    fun reportBreadcrumb(tag: String, message: String) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        // The format is done before taking the lock.
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
        synchronized(breadcrumbs) {
            // When the deque is full the oldest breadcrumb is dropped: the 51st report removes the
            // first.
            if (breadcrumbs.size == MAX_BREADCRUMBS) breadcrumbs.removeFirst()
            breadcrumbs.addLast("$time $tag: $message")
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while reports keep arriving.
     */
    @JvmStatic
    fun getBreadcrumbs(): List<String> = synchronized(breadcrumbs) { breadcrumbs.toList() }
}

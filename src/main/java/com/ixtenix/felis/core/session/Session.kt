/*
 * Numbers sessions with an id stored in SharedPreferences, and tells listeners when a new session
 * starts. The main activity's pause records a monotonic clock reading, and its resume compares it
 * with the current reading. onFullpageAdOpened, called between the two, marks the coming pause as
 * caused by an ad. Listeners are always called on the main thread, through a posted message.
 */
package com.ixtenix.felis.core.session

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A session lasts while the app is in use: it ends when the app comes back after a pause longer
 * than SESSION_TIMEOUT_MS that no full-page ad caused. The id is kept in the preferences.
 */
class Session(private val prefs: SharedPreferences) {

    interface Listener {
        fun onNewSession()
    }

    /**
     * A copy-on-write set, so a listener can add or remove listeners while being notified. A
     * listener added twice is only called once.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()
    /**
     * Null means no pause is pending. A resume without an earlier pause, such as the first one at
     * launch, changes nothing.
     */
    private var pausedAt: Long? = null
    private var fullpageAdShown = false
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The id is 1 until the first session change is stored.
     */
    fun getId(): Long = prefs.getLong(SESSION_ID_KEY, 1L)

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun onPause() {
        pausedAt = SystemClock.elapsedRealtime()
    }

    fun onResume() {
        val since = pausedAt ?: return
        pausedAt = null
        // The ad flag is cleared on every resume, so one ad excuses only the pause that follows
        // it.
        val adCausedPause = fullpageAdShown
        fullpageAdShown = false
        // Example: a 40-minute pause is 2400000 ms, which is not below 1800000, so the id goes
        // from 1 to 2. A 10-minute pause keeps the id.
        if (adCausedPause || SystemClock.elapsedRealtime() - since < SESSION_TIMEOUT_MS) return
        prefs.edit().putLong(SESSION_ID_KEY, getId() + 1).apply()
        // Told after the activity's resume has finished, so that listeners which attach on the
        // process's resume (it follows the activity's) hear of it too.
        mainHandler.post { listeners.forEach { it.onNewSession() } }
    }

    /** An interstitial or rewarded video opened: the pause it causes keeps the session. */
    fun onFullpageAdOpened() {
        fullpageAdShown = true
    }

    companion object {
        /**
         * 30 minutes, which is 1800000 ms.
         */
        const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L
        private const val SESSION_ID_KEY = "Session.id"
    }
}

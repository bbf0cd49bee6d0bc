/*
 * Schedules each reminder as a one-shot wakeup alarm whose intent carries every detail
 * ReminderReceiver needs, and records its id in private preferences. clearAll rebuilds a pending
 * intent for each stored id with the same request code and target. That matches the scheduled
 * intent because extras play no part in the match. clearAll then forgets all ids.
 */
package com.ixtenix.engine.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * The engine's reminders: each is an alarm that ReminderReceiver turns into a notification. The
 * ids set are kept so that clearAll can cancel every one.
 */
class Reminders(private val context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val alarmManager = context.getSystemService(AlarmManager::class.java)!!

    /** fireTime and expTime in milliseconds since the epoch; expTime 0 never expires. */
    fun set(
        id: String?, text: String?, fireTime: Long, expTime: Long, playSound: Boolean,
        button1: String?, action1: String?, button2: String?, action2: String?
    ) {
        // Without an id, the fire time names the reminder. Two unnamed reminders set for the same
        // millisecond share an id, so the second replaces the first.
        val reminderId = id ?: fireTime.toString()
        val intent = Intent(context, ReminderReceiver::class.java)
            .putExtra(ReminderReceiver.EXTRA_ID, reminderId)
            .putExtra(ReminderReceiver.EXTRA_TEXT, text)
            .putExtra(ReminderReceiver.EXTRA_EXPIRY, expTime)
            .putExtra(ReminderReceiver.EXTRA_SOUND, playSound)
            .putExtra(ReminderReceiver.EXTRA_BUTTON1, button1)
            .putExtra(ReminderReceiver.EXTRA_ACTION1, action1)
            .putExtra(ReminderReceiver.EXTRA_BUTTON2, button2)
            .putExtra(ReminderReceiver.EXTRA_ACTION2, action2)
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime, pendingIntent(reminderId, intent))
        // Setting a known id again keeps a single entry, since the stored ids form a set.
        prefs.edit().putStringSet(IDS, ids() + reminderId).apply()
    }

    fun clearAll() {
        ids().forEach { alarmManager.cancel(pendingIntent(it, Intent(context, ReminderReceiver::class.java))) }
        prefs.edit().remove(IDS).apply()
    }

    private fun ids(): Set<String> = prefs.getStringSet(IDS, emptySet())!!

    /**
     * The request code is the hash of the id, so setting the same id again updates the existing
     * pending intent and replaces its alarm.
     */
    private fun pendingIntent(id: String, intent: Intent): PendingIntent = PendingIntent.getBroadcast(
        context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    companion object {
        private const val PREFS = "reminders"
        private const val IDS = "ids"
    }
}

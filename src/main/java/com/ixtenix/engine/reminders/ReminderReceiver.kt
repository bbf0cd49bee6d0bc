/*
 * Runs when a reminder alarm delivers its intent. It reads the reminder's extras, picks the sound
 * or the silent channel, and builds a notification whose tap and optional buttons each get their
 * own pending intent to the app's launch activity. The notification id and every request code come
 * from the hash of the reminder id, so posting the same reminder again replaces its notification.
 */
package com.ixtenix.engine.reminders

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

/**
 * Posts a reminder's notification when its alarm fires, unless it has expired. A tap opens the
 * app; a button opens it with the button's action in EXTRA_ACTION.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val expiry = intent.getLongExtra(EXTRA_EXPIRY, 0)
        // An expiry of 0 or less means the reminder never expires. Otherwise, a reminder delivered
        // after its expiry time posts nothing.
        if (expiry > 0 && System.currentTimeMillis() > expiry) return
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val sound = intent.getBooleanExtra(EXTRA_SOUND, false)
        val channelId = if (sound) CHANNEL_SOUND else CHANNEL_SILENT
        // Runs on every delivery; creating a channel whose id already exists does not add a second
        // one. The silent channel has its sound cleared.
        manager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT).apply {
            if (!sound) setSound(null, null)
        })
        val id = intent.getStringExtra(EXTRA_ID).orEmpty()
        // The small icon falls back to a platform reminder icon when the app declares none (icon
        // 0). The title is the app's label.
        val builder = Notification.Builder(context, channelId)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_popup_reminder)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(intent.getStringExtra(EXTRA_TEXT))
            .setAutoCancel(true)
            .setContentIntent(open(context, id, null, 0))
        if (sound) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        listOf(EXTRA_BUTTON1 to EXTRA_ACTION1, EXTRA_BUTTON2 to EXTRA_ACTION2).forEachIndexed { i, (button, action) ->
            intent.getStringExtra(button)?.let {
                // Buttons are taken in order, with index 1 or 2. A button whose label extra is
                // absent is skipped, and a button's action may be null.
                builder.addAction(Notification.Action.Builder(null, it, open(context, id, intent.getStringExtra(action), i + 1)).build())
            }
        }
        manager.notify(id.hashCode(), builder.build())
    }

    private fun open(context: Context, id: String, action: String?, index: Int): PendingIntent {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        launch.putExtra(EXTRA_ID, id).putExtra(EXTRA_ACTION, action)
        // The request codes keep the tap and both buttons apart: for an id hashing to 10, they are
        // 30, 31 and 32. With a shared code, the intents would match, and FLAG_UPDATE_CURRENT
        // would let one button's action extra overwrite the others'.
        return PendingIntent.getActivity(context, id.hashCode() * 3 + index, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        const val EXTRA_ID = "reminder.id"
        const val EXTRA_TEXT = "reminder.text"
        const val EXTRA_EXPIRY = "reminder.expiry"
        const val EXTRA_SOUND = "reminder.sound"
        const val EXTRA_BUTTON1 = "reminder.button1"
        const val EXTRA_ACTION1 = "reminder.action1"
        const val EXTRA_BUTTON2 = "reminder.button2"
        const val EXTRA_ACTION2 = "reminder.action2"
        const val EXTRA_ACTION = "reminder.action"
        private const val CHANNEL_SOUND = "reminders"
        private const val CHANNEL_SILENT = "reminders-silent"
    }
}

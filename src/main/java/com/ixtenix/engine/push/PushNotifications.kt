/*
 * subscribe stores the token and the flag only after registration hands back a token, while
 * unsubscribe clears the flag at once. Each change refreshes the config with the PushStateChanged
 * reason before the engine is told.
 */
package com.ixtenix.engine.push

import android.app.NotificationManager
import android.content.Context
import com.ixtenix.engine.EngineMessenger
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.remote.ConfigNetwork
import pushservice.PushService

/**
 * Push subscription: the push service's token and the subscribed flag are kept where the next
 * config request reads them (its PushStateData), and the config is refreshed for the change. The
 * engine hears OnPushSubscribed and OnPushUnsubscribed.
 */
class PushNotifications(private val context: Context, private val messenger: EngineMessenger) {

    private val felis get() = FelisCoreComponent.instance

    fun subscribe(fromDialog: Boolean) {
        // Everything below runs in the registration callback, so nothing is stored or sent until a
        // token is delivered. The engine's message carries fromDialog as "true" or "false".
        PushService.register(context) { token ->
            felis.prefs.edit().putString(ConfigNetwork.PUSH_TOKEN_KEY, token)
                .putBoolean(ConfigNetwork.PUSH_SUBSCRIBED_KEY, true).apply()
            felis.config.refresh(RefreshReason.PushStateChanged)
            messenger.sendMessage("OnPushSubscribed", fromDialog.toString())
        }
    }

    fun unsubscribe() {
        PushService.unregister(context)
        // The stored token stays in place; only the subscribed flag turns false.
        felis.prefs.edit().putBoolean(ConfigNetwork.PUSH_SUBSCRIBED_KEY, false).apply()
        felis.config.refresh(RefreshReason.PushStateChanged)
        messenger.sendMessage("OnPushUnsubscribed", "")
    }

    /** Notifications can be shown: the system setting for this app. */
    fun areAvailable(): Boolean = context.getSystemService(NotificationManager::class.java)!!.areNotificationsEnabled()
}

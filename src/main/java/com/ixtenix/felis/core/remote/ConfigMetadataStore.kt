/*
 * Thin typed accessors over the shared preferences; each value falls back to a default when its
 * key is absent.
 */
package com.ixtenix.felis.core.remote

import android.content.SharedPreferences
import com.ixtenix.felis.core.config.domain.RefreshReason

/**
 * The config's timestamps, the app version it was downloaded for and the pending refresh reason.
 */
class ConfigMetadataStore(private val prefs: SharedPreferences) {
    fun getConfigTimestamp(): Long = prefs.getLong(CONFIG_TS, 0L)
    fun setConfigTimestamp(value: Long) = prefs.edit().putLong(CONFIG_TS, value).apply()
    fun getAdProvidersTimestamp(): Long = prefs.getLong(AD_PROVIDERS_TS, 0L)
    fun setAdProvidersTimestamp(value: Long) = prefs.edit().putLong(AD_PROVIDERS_TS, value).apply()
    /**
     * Defaults to -1 when unset, while the timestamps above default to 0.
     */
    fun getAppVersionCode(): Long = prefs.getLong(APP_VERSION, -1L)
    fun setAppVersionCode(value: Long) = prefs.edit().putLong(APP_VERSION, value).apply()

    /**
     * A stored name that matches no RefreshReason constant reads as null.
     */
    fun getRefreshReason(): RefreshReason? =
        prefs.getString(REFRESH_REASON, null)?.let { name -> RefreshReason.values().firstOrNull { it.name == name } }

    /**
     * Unlike the other setters, this one commits synchronously and returns whether the write
     * succeeded; null removes the key.
     */
    fun setRefreshReason(reason: RefreshReason?) = prefs.edit().putString(REFRESH_REASON, reason?.name).commit()

    companion object {
        private const val CONFIG_TS = "RemoteConfig.timestamp"
        private const val AD_PROVIDERS_TS = "RemoteConfig.adProvidersTimestamp"
        private const val APP_VERSION = "RemoteConfig.appVersionCode"
        private const val REFRESH_REASON = "RemoteConfig.refreshReason"
    }
}

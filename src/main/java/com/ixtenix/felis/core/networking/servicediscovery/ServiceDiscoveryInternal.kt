/*
 * Both values are read on every access, so a change to either preference applies to the next URL
 * built, with no restart.
 */
package com.ixtenix.felis.core.networking.servicediscovery

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.felis.core.R

/**
 * The backend's base URL: R.string.felis_base_url, or R.string.felis_devel_base_url while the
 * development server is enabled, unless the preferences override it under BASE_URL_KEY.
 */
class ServiceDiscoveryInternal(private val context: Context, private val prefs: SharedPreferences) {

    /**
     * A stored base URL wins even while the development server is enabled.
     */
    val appBaseUrl: String
        get() = prefs.getString(BASE_URL_KEY, null) ?: context.getString(
            if (isDevelServerEnabled) R.string.felis_devel_base_url else R.string.felis_base_url
        )

    var isDevelServerEnabled: Boolean
        get() = prefs.getBoolean(DEVEL_SERVER_KEY, false)
        set(value) = prefs.edit().putBoolean(DEVEL_SERVER_KEY, value).apply()

    companion object {
        // Public so other code can write the override and the flag directly.
        const val BASE_URL_KEY = "ServiceDiscovery.baseUrl"
        const val DEVEL_SERVER_KEY = "ServiceDiscovery.develServer"
    }
}

/*
 * Reads the store group from a string resource on every access; subclasses may override either
 * property.
 */
package com.ixtenix.engine.store.settings

import android.app.Activity
import com.ixtenix.sabretooth.R

/**
 * The store this build is for (R.string.store_group); this China channel build is not a Google
 * Play build.
 */
open class BaseStoreSettings(private val activity: Activity) {
    open val storeGroup: String
        get() = activity.getString(R.string.store_group)

    /**
     * True only when the resource equals "gplay".
     */
    open val isGplay: Boolean
        get() = storeGroup == GOOGLE_PLAY

    companion object {
        const val GOOGLE_PLAY = "gplay"
    }
}

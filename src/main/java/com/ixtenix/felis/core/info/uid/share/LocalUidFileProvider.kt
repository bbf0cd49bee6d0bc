/*
 * Its authority embeds the package name, e.g. package a.b gives a.b.felis.uidfileprovider, so
 * installed apps never share one.
 */
package com.ixtenix.felis.core.info.uid.share

import android.content.Context
import androidx.core.content.FileProvider

/**
 * Shares filesDir/.uid with the maker's other apps (paths in res/xml/felis_uid_file_paths.xml).
 */
class LocalUidFileProvider : FileProvider() {
    companion object {
        fun getAuthority(context: Context): String = "${context.packageName}.felis.uidfileprovider"
    }
}

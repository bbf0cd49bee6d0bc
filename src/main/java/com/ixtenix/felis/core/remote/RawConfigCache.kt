/*
 * Keeps the last downloaded config document as text in one file in the app's files directory, and
 * decides whether it can be used instead of a new download. isValid takes the download time and
 * app version code from ConfigMetadataStore, so those must be recorded together with each save.
 */
package com.ixtenix.felis.core.remote

import android.content.Context
import com.ixtenix.felis.core.info.EnvironmentInfo
import java.io.File

/**
 * The last downloaded config document in internal storage. It is valid while it is younger than
 * the max cache time (none by default, so every refresh downloads) and was downloaded by this app
 * version.
 */
class RawConfigCache(
    context: Context,
    private val metadata: ConfigMetadataStore,
    private val environmentInfo: Lazy<EnvironmentInfo>
) {
    private val file = File(context.filesDir, "felis-config.json")
    @Volatile
    private var maxCacheTime: Long? = null

    /**
     * Gives null when nothing has been saved yet.
     */
    fun load(): String? = file.takeIf { it.exists() }?.readText()

    fun save(json: String) {
        // The text is written to a side file and then renamed over the real one, so load does not
        // read a half-written document while a save is running.
        val tmp = File(file.path + ".tmp")
        tmp.writeText(json)
        tmp.renameTo(file)
    }

    fun setMaxCacheTime(maxCacheTime: Long?) {
        this.maxCacheTime = maxCacheTime
    }

    fun isValid(): Boolean {
        // Without a max cache time the copy is never valid. Example: a max of 600000 ms and a
        // timestamp 200000 ms old gives 200000 < 600000, which is valid if the version codes
        // match. At exactly 600000 ms old it is stale.
        val maxAge = maxCacheTime ?: return false
        return System.currentTimeMillis() - metadata.getConfigTimestamp() < maxAge &&
            metadata.getAppVersionCode() == environmentInfo.value.appVersionCode
    }
}

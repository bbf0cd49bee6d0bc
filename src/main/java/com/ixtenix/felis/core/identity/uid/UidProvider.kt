/*
 * Resolves the device's UID at most once per process and shares one in-flight fetch among all
 * callers. waitForUid starts a single async fetch on the given scope, and every caller awaits that
 * same Deferred. fetchUid runs under a mutex, re-checks the cache, tries the sources in order and
 * stores the result in UidHolder. saveGeneratedUid takes the same mutex, so it never interleaves
 * with a fetch, and it logs a change when it replaces a different UID. Every outcome, success or
 * failure, is reported to analytics.
 */
package com.ixtenix.felis.core.identity.uid

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.R
import com.ixtenix.felis.core.analytics.Analytics
import com.ixtenix.felis.core.impl.uid.request.RequestActivitiesHandler
import com.ixtenix.felis.core.info.CommonDataContentProvider
import com.ixtenix.felis.core.info.uid.analytics.UidAnalyticsEvents
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProviderActivity
import com.ixtenix.felis.core.logger.LogMarker
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Gets the UID once and keeps it: the cached one, else filesDir/.uid, else the UID of another of
 * the maker's apps named in R.array.felis_uid_provider_apps (its content provider first, then its
 * LocalUidFileProviderActivity), else a generated one; whatever was found is saved to .uid.
 */
class UidProvider(
    private val context: Context,
    private val holder: UidHolder,
    private val requestActivitiesHandler: RequestActivitiesHandler,
    private val analytics: Lazy<Analytics>,
    private val scope: CoroutineScope
) {
    /**
     * Guards fetchUid and saveGeneratedUid against each other. A kotlinx Mutex is not reentrant,
     * so neither method may call the other while holding it.
     */
    private val mutex = Mutex()
    /**
     * The one shared fetch, created under synchronized(this) so that concurrent first callers all
     * receive the same Deferred.
     */
    private var fetch: Deferred<String>? = null
    /**
     * Rebuilt from filesDir on each access.
     */
    private val uidFile get() = File(context.filesDir, UID_FILE)

    /** Blocks until the UID is known when it is not cached yet. */
    val uid: String
        get() = holder.cachedUid ?: runBlocking { waitForUid() }

    /**
     * Returns the cached UID without suspending; otherwise awaits the shared fetch, starting it on
     * the first call.
     */
    suspend fun waitForUid(): String = holder.cachedUid ?: synchronized(this) {
        fetch ?: scope.async { fetchUid() }.also { fetch = it }
    }.await()

    suspend fun fetchUid(): String = mutex.withLock {
        // Re-checked under the lock, so a fetch queued behind saveGeneratedUid returns the UID
        // just saved instead of looking again.
        holder.cachedUid?.let { return it }
        // Only UIDs taken from other apps or newly generated are saved; a UID read from .uid is
        // not written back. Generation is the last resort and the only branch that logs
        // UidGenerate.
        val uid = loadUid() ?: (uidFromOtherApps() ?: UUID.randomUUID().toString().also {
            analytics.value.logEvent(UidAnalyticsEvents.UidGenerate(it))
        }).also { saveUid(it) }
        // Cached even when saving failed, so this process keeps the UID even though a later
        // process may not find it in the file.
        holder.cachedUid = uid
        uid
    }

    suspend fun saveGeneratedUid(uid: String) = mutex.withLock {
        val oldUid = holder.cachedUid
        // Example: with "a" cached, saving "b" logs UidChange("b", "a"). No event is logged when
        // nothing was cached or the UID is unchanged.
        if (oldUid != null && oldUid != uid) {
            analytics.value.logEvent(UidAnalyticsEvents.UidChange(uid, oldUid))
        }
        // Saved and cached whether or not a change event was logged.
        saveUid(uid)
        holder.cachedUid = uid
    }

    private fun loadUid(): String? = try {
        // A missing file, or one holding only whitespace, gives null and the lookup moves on to
        // other apps; a read error does the same after logging.
        uidFile.takeIf { it.exists() }?.readText()?.trim()?.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        analytics.value.logEvent(UidAnalyticsEvents.UidLoadFailed(e))
        null
    }

    /**
     * Write failures are logged, not thrown, so the caller still caches the UID.
     */
    private fun saveUid(uid: String) {
        try {
            uidFile.writeText(uid)
            analytics.value.logEvent(UidAnalyticsEvents.UidSave(uid))
        } catch (e: Exception) {
            analytics.value.logEvent(UidAnalyticsEvents.UidSaveFailed(uid, e))
        }
    }

    private suspend fun uidFromOtherApps(): String? {
        // Apps are tried in the resource array's order, and the first one that yields a UID wins;
        // the current package is skipped so the app never asks itself.
        for (appId in context.resources.getStringArray(R.array.felis_uid_provider_apps)) {
            if (appId == context.packageName) continue
            // The content provider is asked first; the activity is started only when the provider
            // gives nothing.
            val uid = uidFromContentProvider(appId) ?: uidFromFileActivity(appId)
            if (uid != null) return uid
        }
        return null
    }

    private fun uidFromContentProvider(appId: String): String? = try {
        val uri = CommonDataContentProvider.buildUri(appId, CommonDataContentProvider.UID_ROW_ID)
        // A null cursor, or one with no rows, gives null; a missing value column throws and is
        // logged as a failure.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndexOrThrow(CommonDataContentProvider.COLUMN_VALUE)
            if (cursor.moveToFirst()) cursor.getString(column) else null
        }?.also { analytics.value.logEvent(UidAnalyticsEvents.UidFromO7App(appId, PROVIDER_CONTENT)) }
    } catch (e: Exception) {
        analytics.value.logEvent(UidAnalyticsEvents.UidFromO7AppFailed(appId, PROVIDER_CONTENT, e.message, e))
        null
    }

    private suspend fun uidFromFileActivity(appId: String): String? {
        val intent = Intent().setComponent(ComponentName(appId, LocalUidFileProviderActivity::class.java.name))
        // If that app has no matching activity, this returns null and logs no event.
        if (context.packageManager.resolveActivity(intent, 0) == null) return null
        // Bounded here too, so a caller blocked on uid cannot hold the activity's own timeout.
        val result = withTimeoutOrNull(2 * REQUEST_WAIT_MS) { requestActivitiesHandler.request(intent) }
            ?: RequestActivitiesHandler.Result.Timeout
        // A wait that outlives the bound counts as Timeout: with REQUEST_WAIT_MS at 2500, the
        // bound is 5000 ms. Error and Timeout log their own events and return at once. A Done
        // without RESULT_OK or without a URI, and a Canceled, both fall through to the shared
        // debug log and failure event below.
        val message = when (result) {
            is RequestActivitiesHandler.Result.Done -> {
                val uri = result.data?.data
                if (result.resultCode == Activity.RESULT_OK && uri != null) {
                    try {
                        // Reads the whole shared file through the other app's URI and trims it; a
                        // null stream or a read error is logged as a "read" failure.
                        val uid = context.contentResolver.openInputStream(uri)!!.use { it.reader().readText().trim() }
                        analytics.value.logEvent(UidAnalyticsEvents.UidFromO7App(appId, PROVIDER_FILE))
                        return uid
                    } catch (e: Exception) {
                        analytics.value.logEvent(UidAnalyticsEvents.UidFromO7AppFailed(appId, PROVIDER_FILE, "read", e))
                        return null
                    }
                }
                "result ${result.resultCode}"
            }
            is RequestActivitiesHandler.Result.Error -> {
                analytics.value.logEvent(UidAnalyticsEvents.UidFromO7AppFailed(appId, PROVIDER_FILE, "error", result.error))
                return null
            }
            RequestActivitiesHandler.Result.Canceled -> "canceled"
            RequestActivitiesHandler.Result.Timeout -> {
                analytics.value.logEvent(UidAnalyticsEvents.UidFromO7AppTimeout(appId, PROVIDER_FILE, "timeout"))
                return null
            }
        }
        // Reached for Canceled and for a Done without usable data, e.g. "result 0" for a result
        // code of 0.
        logger().debug(LogMarker.uid, "No UID from $appId: $message")
        analytics.value.logEvent(UidAnalyticsEvents.UidFromO7AppFailed(appId, PROVIDER_FILE, message, null))
        return null
    }

    companion object {
        const val UID_FILE = ".uid"
        private const val PROVIDER_CONTENT = "content-provider"
        private const val PROVIDER_FILE = "file-provider"
        /**
         * Half of the bound placed around each activity request.
         */
        private const val REQUEST_WAIT_MS = 2500L
    }
}

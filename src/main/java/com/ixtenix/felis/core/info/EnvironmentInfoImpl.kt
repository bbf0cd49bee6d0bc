/*
 * Supplies app, device, locale and advertising-ID details to the rest of the library, computing
 * most values lazily and caching them. Construction runs warm-up: one coroutine loads the
 * advertising ID and then releases a one-shot latch, and another on the storage dispatcher creates
 * the storage folder and the app token. The object also observes the process lifecycle, so a
 * resume that follows a pause reloads the advertising ID and clears the cached locale values.
 * requireAdvertisingIdInfo waits up to five seconds on the latch and then returns whatever is
 * stored, which may still be null.
 */
package com.ixtenix.felis.core.info

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import androidx.core.content.edit
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtenix.felis.advertisingid.AdvertisingIdInfo
import com.ixtenix.felis.advertisingid.AdvertisingIdRetriever
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.R
import com.ixtenix.felis.core.logger.LogMarker
import com.ixtenix.felis.core.di.qualifiers.AppScope
import com.ixtenix.felis.core.di.qualifiers.DefaultDispatcher
import com.ixtenix.felis.core.di.qualifiers.Prefs
import com.ixtenix.felis.core.di.qualifiers.StorageDispatcher
import com.ixtenix.felis.core.identity.uid.UidProvider
import com.ixtenix.felis.core.util.LazyValue
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger

internal class EnvironmentInfoImpl @Inject constructor(
    private val context: Context,
    private val uidRetriever: UidProvider,
    private val advertisingIdRetriever: dagger.Lazy<AdvertisingIdRetriever>,
    @Prefs private val prefs: dagger.Lazy<SharedPreferences>,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @StorageDispatcher private val storageDispatcher: CoroutineDispatcher,
    @AppScope private val scope: CoroutineScope,
    override val deviceInfo: DeviceInfo
) : EnvironmentInfoInternal, LifecycleObserver {
    override val appId: String by lazy { context.packageName }
    override val appStoreId: String
        get() = context.getString(R.string.felis_app_store_id)
    override val libraryVersion: String
        get() = context.getString(R.string.outfit7_android_library_version)

    /**
     * Reads the stored token, or creates a random UUID and saves it under APP_TOKEN_KEY so later
     * process starts reuse it; the lazy delegate locks by default, so concurrent first reads
     * produce one token.
     */
    override val appToken: String by lazy {
        var token = prefs.get().getString(APP_TOKEN_KEY, null)

        if (token == null) {
            token = UUID.randomUUID().toString()

            prefs.get().edit {
                putString(APP_TOKEN_KEY, token)
            }
        }

        token!!
    }

    /**
     * The absolute path is returned whether or not mkdirs reports creating the folder, since it
     * also returns false when the folder already exists.
     */
    override val internalStoragePath: String by lazy {
        val folder = File(context.filesDir, ".outfit7")
        folder.mkdirs()
        folder.absolutePath
    }

    /**
     * On API 28 and up longVersionCode is used; on older versions the int versionCode is widened
     * to Long. Any exception is logged and the value falls back to 1.
     */
    override val appVersionCode: Long by lazy {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toLong()
            }
        } catch (e: Exception) {
            logger.error(LogMarker.environmentInfo, "Error while retrieving version code", e)
            1L
        }
    }

    /**
     * Only NameNotFoundException is caught, and it yields an empty string.
     */
    override val appVersionName: String by lazy {
        try {
            context.packageManager.getPackageInfo(appId, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            logger.error(LogMarker.environmentInfo, "Couldn't retrieve app version", e)

            ""
        }
    }

    /**
     * With config id "X", version "1.2", package "com.a", platform "Android" and library "5", this
     * gives "X/1.2 (com.a; Android; 5) (gzip)". platform is read only once, so a later
     * setPlatformSuffix does not change the cached agent.
     */
    override val userAgentName: String by lazy {
        context.getString(R.string.felis_config_application_id) +
                "/$appVersionName" +
                " ($appId; $platform; $libraryVersion) (gzip)"
    }

    /**
     * Written from the load coroutine and read from any thread, hence the synchronized getter and
     * setter.
     */
    @get:Synchronized
    override var advertisingIdInfo: AdvertisingIdInfo? = null
        @Synchronized private set(value) {
            field = value
        }
    /**
     * Count of one, released only by the first-load coroutine, whether or not a retriever is
     * bound.
     */
    private val readyLatch = CountDownLatch(1)

    /**
     * Reading the lazy properties forces their file and preference work onto the storage
     * dispatcher instead of the caller's thread.
     */
    private fun warmUp() {
        loadAdvertisingId(firstLoad = true)

        scope.launch(storageDispatcher) {
            internalStoragePath
            appToken
        }
    }

    /**
     * The await result and any interruption are discarded. After a timeout, the current value is
     * returned even if loading has not finished.
     */
    override suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo? {
        return withContext(defaultDispatcher) {
            runCatching {
                readyLatch.await(5, TimeUnit.SECONDS)
            }

            advertisingIdInfo
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onAppPause() {
        appPaused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppResume() {
        // When the observer is added, it is replayed up to the current state. The flag keeps that
        // first resume from repeating the warm-up load, so reloads happen only after a real pause.
        if (!appPaused) return

        appPaused = false

        loadAdvertisingId(firstLoad = false)
        invalidateLocaleCaches()
    }

    private var appPaused = false
    private var platformSuffix: String? = null
    private val logger: Logger = logger()

    // <editor-fold desc="Platform delegated property">
    override fun setPlatformSuffix(suffix: String) {
        logger.debug("Set platform suffix: $suffix")

        platformSuffix = suffix
        // The cached platform is dropped so the next read rebuilds it with the new suffix.
        platformRef.invalidate()
    }

    private val platformRef = LazyValue {
        val restId = context.getString(R.string.felis_config_rest_id)
        // For rest id "eu" and suffix "-x", the result is "Android-eu-x". With an empty rest id,
        // it is "Android" followed by any suffix.
        var platform = if (restId.isEmpty()) "Android" else "Android-$restId"

        platformSuffix?.let {
            platform += it
        }

        platform
    }

    override val platform by platformRef
    // </editor-fold>

    override val uid: String
        get() = uidRetriever.uid

    override suspend fun waitForUid(): String {
        return uidRetriever.waitForUid()
    }

    // <editor-fold desc="Locale delegated properties">
    private val appLanguageRef = LazyValue {
        context.getString(R.string.o7feliscore_app_language)
    }

    override val appLanguage by appLanguageRef

    private val localeRef = LazyValue {
        // Uses the system resources' configuration, which gives the device locale rather than the
        // app context's, and takes the first locale in its list.
        val config = Resources.getSystem().configuration

        val locales = ConfigurationCompat.getLocales(config)
        if (locales.isEmpty) {
            logger.warn(LogMarker.environmentInfo, "ConfigurationCompat returned empty locales")

            Locale.getDefault()
        } else {
            locales[0]!!
        }
    }

    private val localeCodeRef = LazyValue {
        val locale = localeRef.get()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // For example, "en" and "US" give "en-US". toLanguageTag may also carry script or
            // variant parts.
            locale.language + "-" + locale.country
        } else {
            locale.toLanguageTag()
        }
    }

    override val localeCode by localeCodeRef

    private val countryCodeRef = LazyValue {
        val locale = localeRef.get()

        // This is an empty string when the locale has no region.
        locale.country
    }

    override val countryCode by countryCodeRef
    // </editor-fold>

    private fun loadAdvertisingId(firstLoad: Boolean) {
        scope.launch {
            val adRetriever = advertisingIdRetriever.get()

            if (adRetriever == null) {
                // With no retriever bound, the first load still releases the latch, so waiters do
                // not sit out the full timeout.
                logger.info(LogMarker.advertisingId, "Skip loading advertising ID, " +
                        "implementation is not provided.")

                if (firstLoad) {
                    readyLatch.countDown()
                }
                return@launch
            }

            // Each load, including a reload on resume, replaces the previous value.
            advertisingIdInfo = adRetriever.retrieveInfo(context)

            if (firstLoad) {
                readyLatch.countDown()
            }
        }
    }

    private fun invalidateLocaleCaches() {
        // The derived refs cache values computed from localeRef, so they are cleared together with
        // it; otherwise the codes would stay stale.
        localeRef.invalidate()
        appLanguageRef.invalidate()
        localeCodeRef.invalidate()
        countryCodeRef.invalidate()
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay last: warm-up and the
     * lifecycle callbacks use readyLatch, logger and the LazyValue refs declared above.
     */
    init {
        warmUp()

        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(this)
    }

    companion object {
        /**
         * This is the preference key for the token. Changing it would make existing installs
         * generate a new token.
         */
        const val APP_TOKEN_KEY = "EnvironmentInfo.appToken"
    }
}

/*
 * Sends the two backend requests with OkHttp, synchronously on the calling thread. Both URLs carry
 * the common and signature params from NetworkUtils, plus the local timestamp as lts. The config
 * request is a JSON POST built from the installed apps listed in the current config, the stored
 * push state and the legislation answers. Ad providers are fetched with a plain GET. Failures
 * surface as NetworkException, and on success the caller receives the open response body.
 */
package com.ixtenix.felis.core.remote

import android.content.Context
import android.content.SharedPreferences
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.config.dto.InstalledAppData
import com.ixtenix.felis.core.config.dto.PostBodyData
import com.ixtenix.felis.core.config.dto.PushStateData
import com.ixtenix.felis.core.legislation.Legislation
import com.ixtenix.felis.core.net.common.JsonParser
import com.ixtenix.felis.core.net.common.NetworkException
import com.ixtenix.felis.core.networking.NetworkUtils
import com.ixtenix.felis.core.networking.signature.SignatureType
import com.ixtenix.felis.core.remote.model.RemoteConfigSnapshot
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/**
 * The config and ad-provider requests to the backend.
 */
class ConfigNetwork(
    private val context: Context,
    private val client: OkHttpClient,
    private val networkUtils: NetworkUtils,
    private val legislation: Legislation,
    private val prefs: SharedPreferences,
    private val jsonParser: JsonParser
) {
    /** POSTs the PostBodyData and returns the request URL with the response body. */
    fun downloadConfig(current: RemoteConfigSnapshot?, timeStamp: Long, reason: RefreshReason?): Pair<String, ResponseBody> {
        val url = url("config", SignatureType.RemoteConfig, timeStamp, reason)
        val body = PostBodyData(installedApps(current), pushState(), legislation.toUserData())
        val json = jsonParser.toJson(PostBodyData::class.java, body)
        // The caller owns the returned body and must close it, or the connection is not released.
        return url.toString() to execute(Request.Builder().url(url).post(json.toRequestBody(JSON)).build())
    }

    /**
     * No method is set, so OkHttp sends a GET, and no reason parameter is added.
     */
    fun downloadAdProviders(timeStamp: Long): ResponseBody =
        execute(Request.Builder().url(url("ad-providers", SignatureType.Ads, timeStamp, null)).build())

    private fun url(path: String, type: SignatureType, timeStamp: Long, reason: RefreshReason?): HttpUrl {
        val builder = networkUtils.backendUrl(path, type).newBuilder()
        builder.addQueryParameter("lts", timeStamp.toString())
        // rR carries the enum constant's name, and is added only when a reason is given.
        reason?.let { builder.addQueryParameter("rR", it.name) }
        return builder.build()
    }

    private fun execute(request: Request): ResponseBody {
        // A blocking call; on Android it must run off the main thread.
        val response = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            // Only IOException is wrapped; other exceptions from the call propagate unchanged.
            throw NetworkException("Request to ${request.url} failed", e)
        }
        if (!response.isSuccessful) {
            // Closed before throwing so the connection returns to the pool; e.g. a 404 answer
            // becomes "answered 404".
            response.close()
            throw NetworkException("Request to ${request.url} answered ${response.code}")
        }
        return response.body!!
    }

    /**
     * A null snapshot, or one with no external apps, gives an empty list. Apps that are not
     * installed throw in getPackageInfo and are dropped, so if three apps are listed and one is
     * installed, one entry is sent.
     */
    private fun installedApps(current: RemoteConfigSnapshot?): List<InstalledAppData> =
        current?.nativeAppConfig?.externalApps.orEmpty().mapNotNull { app ->
            try {
                @Suppress("DEPRECATION")
                val info = context.packageManager.getPackageInfo(app.packageName, 0)
                @Suppress("DEPRECATION")
                InstalledAppData(app.id, info.versionCode.toLong())
            } catch (e: Exception) {
                null
            }
        }

    /** The push state that the push subscription keeps under these keys, once there is one. */
    private fun pushState(): PushStateData? {
        // Without a token the body has no push state; the subscribed flag defaults to false.
        val token = prefs.getString(PUSH_TOKEN_KEY, null) ?: return null
        return PushStateData(prefs.getBoolean(PUSH_SUBSCRIBED_KEY, false), token)
    }

    companion object {
        const val PUSH_TOKEN_KEY = "Push.token"
        const val PUSH_SUBSCRIBED_KEY = "Push.subscribed"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}

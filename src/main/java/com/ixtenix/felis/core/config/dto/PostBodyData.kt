/*
 * Bundles the installed-app list, optional push state and optional user data under short JSON
 * keys; only the app list must be present and non-null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostBodyData(
    @Json(name = "iAs") val installedApps: List<InstalledAppData>,
    @Json(name = "gPS") val pushState: PushStateData?,
    @Json(name = "uD") val userData: UserData?
)

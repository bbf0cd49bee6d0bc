/*
 * Push subscription flag and token read from keys "s" and "t"; both are required and non-null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushStateData(
    @Json(name = "s") val subscribed: Boolean,
    @Json(name = "t") val token: String
)

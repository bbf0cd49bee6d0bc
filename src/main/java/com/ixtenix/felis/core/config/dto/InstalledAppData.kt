package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One of the config's external apps that is installed on this device (an iAs entry).
 */
@JsonClass(generateAdapter = true)
data class InstalledAppData(
    @Json(name = "id") val id: String,
    @Json(name = "v") val versionCode: Long
)

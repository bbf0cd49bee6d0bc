package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ad settings: how often the ad providers (nAC) are downloaded again, in seconds.
 */
@JsonClass(generateAdapter = true)
data class Ad(
    @Json(name = "pRI") val providersRefreshInterval: Long? = null
)

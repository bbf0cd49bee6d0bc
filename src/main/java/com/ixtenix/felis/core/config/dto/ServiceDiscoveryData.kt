package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Service URLs the backend hands out; an absent one keeps the app's own base URL.
 */
@JsonClass(generateAdapter = true)
data class ServiceDiscoveryData(
    @Json(name = "aBU") val appBaseUrl: String? = null
)

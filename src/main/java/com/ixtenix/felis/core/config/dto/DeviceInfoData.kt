package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * What the backend knows of this device.
 */
@JsonClass(generateAdapter = true)
data class DeviceInfoData(
    @Json(name = "dC") val deviceClass: String? = null
)

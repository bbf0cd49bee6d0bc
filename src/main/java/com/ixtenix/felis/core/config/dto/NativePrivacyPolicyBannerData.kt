/*
 * Privacy-policy banner parsed from short JSON keys; id, title and url are all required and
 * non-null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NativePrivacyPolicyBannerData(
    @Json(name = "id") val id: String,
    @Json(name = "t") val title: String,
    @Json(name = "u") val url: String
)

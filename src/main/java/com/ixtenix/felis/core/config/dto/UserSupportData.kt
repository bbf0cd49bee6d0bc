/*
 * Holds user-support links and a new-message flag, bound by Moshi to the short JSON keys "u",
 * "cFU" and "nMs".
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSupportData(
    @Json(name = "u") val url: String,
    @Json(name = "cFU") val contactFormUrl: String,
    @Json(name = "nMs") val newMessage: Boolean
)

package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An app of the maker that the config promotes (house ads, offers); only the id and package are
 * required.
 */
@JsonClass(generateAdapter = true)
data class ExternalAppData(
    @Json(name = "id") val id: String,
    @Json(name = "pN") val packageName: String,
    @Json(name = "n") val name: String? = null,
    @Json(name = "iU") val iconUrl: String? = null,
    @Json(name = "cU") val clickUrl: String? = null
) {
    /** Where a tap on the app's offer leads: its click URL, else its store page. */
    val storeUrl: String
        get() = clickUrl ?: "market://details?id=$packageName"

    /** The name its offers show: its name, else its package name. */
    val displayName: String
        get() = name ?: packageName
}

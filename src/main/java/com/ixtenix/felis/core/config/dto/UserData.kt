package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

/**
 * The user's legislation answers sent with a config request; UserDataJsonAdapter holds the wire
 * names.
 */
@JsonClass(generateAdapter = true)
data class UserData(
    val ageGateBirthYear: Int?,
    val ageGate: Int?,
    val subscriptionBundle: Boolean,
    val userChosenCountryCode: String?,
    val userId: String?
)

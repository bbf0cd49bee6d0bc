/*
 * Holds the parsed remote configuration, mixing short keys such as "eAs" and "dI" with full-word
 * keys like "updateUrl". Nested values such as service discovery, user support and device info use
 * their own types.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so the generated adapter accepts objects that lack any key; an
 * empty object {} gives an instance whose fields are all null.
 */
@JsonClass(generateAdapter = true)
data class RemoteConfigData(
    @Json(name = "gts") val gts: Long? = null,
    @Json(name = "eAs") val externalApps: List<ExternalAppData>? = null,
    @Json(name = "sDL") val serviceDiscovery: ServiceDiscoveryData? = null,
    @Json(name = "generatedUid") val generatedUid: String? = null,
    @Json(name = "clientCountryCode") val clientCountryCode: String? = null,
    @Json(name = "uSD") val userSupport: UserSupportData? = null,
    @Json(name = "pnp") val pushNotificationProvider: String? = null,
    @Json(name = "dI") val deviceInfo: DeviceInfoData? = null,
    @Json(name = "nUB") val nativePrivacyPolicyBanner: NativePrivacyPolicyBannerData? = null,
    @Json(name = "updateUrl") val updateUrl: String? = null,
    @Json(name = "updateTitle") val updateTitle: String? = null,
    @Json(name = "updateAction") val updateAction: String? = null,
    @Json(name = "ad") val ad: Ad? = null,
    @Json(name = "activeEventGroups") val activeEventGroups: List<String>? = null,
    @Json(name = "reportingId") val reportingId: String? = null,
    @Json(name = "firstInstall") val firstInstall: Boolean? = null
)

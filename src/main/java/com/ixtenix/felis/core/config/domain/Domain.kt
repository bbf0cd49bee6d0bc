/*
 * Plain data classes that the config sections are mapped to, plus the events the repository emits
 * and the reasons a refresh can carry.
 */
package com.ixtenix.felis.core.config.domain

import com.ixtenix.felis.core.config.dto.ExternalAppData

/** Ad settings; providersRefreshInterval in milliseconds. */
data class Ads(val providersRefreshInterval: Long?)

data class Analytics(
    val activeGroups: List<String>,
    val reportingId: String?,
    val isEventsBatchingEnabled: Boolean? = null
)

data class DeviceInfo(val deviceClass: String?)

data class General(
    val timeStamp: Long?,
    val clientCountryCode: String?,
    val firstInstall: Boolean,
    val pushNotificationProvider: String?
)

data class NativeAppConfig(
    val externalApps: List<ExternalAppData>,
    val updateUrl: String?,
    val updateTitle: String?,
    val updateAction: String?
)

data class ServiceUrls(val appBaseUrl: String?)

data class UserSupport(val url: String, val contactFormUrl: String, val newMessage: Boolean)

/**
 * Sealed, so a when over config events must handle download start, failure and update.
 * Config.subscribeTo reacts only to Update.
 */
sealed class ConfigEvent {
    object DownloadStarted : ConfigEvent()
    data class UpdateFailed(val exception: Exception) : ConfigEvent()
    object Update : ConfigEvent()
}

/** Why the config must be downloaded again; a pending reason gives way only to a higher priority. */
enum class RefreshReason(val priority: Int) {
    /**
     * Priorities rise from 1 to 3, so NewUid outranks PushStateChanged, which outranks
     * UserStateRestore.
     */
    UserStateRestore(1),
    PushStateChanged(2),
    NewUid(3)
}

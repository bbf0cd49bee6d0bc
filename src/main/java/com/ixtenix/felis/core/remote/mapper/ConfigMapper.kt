/*
 * Turns parsed RemoteConfigData into a RemoteConfigSnapshot, stamped with the time the caller
 * passes in.
 */
package com.ixtenix.felis.core.remote.mapper

import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.Analytics
import com.ixtenix.felis.core.config.domain.DeviceInfo
import com.ixtenix.felis.core.config.domain.General
import com.ixtenix.felis.core.config.domain.NativeAppConfig
import com.ixtenix.felis.core.config.domain.ServiceUrls
import com.ixtenix.felis.core.config.domain.UserSupport
import com.ixtenix.felis.core.config.dto.RemoteConfigData
import com.ixtenix.felis.core.remote.model.RemoteConfigSnapshot

class ConfigMapper {
    /**
     * Missing ad, device, service-discovery and user-support sections become null. Analytics,
     * general and native-app sections are always built: missing lists become empty and a missing
     * firstInstall becomes false. Example: providersRefreshInterval 30 becomes 30000 ms, and a
     * null interval stays null.
     */
    fun map(data: RemoteConfigData, timeStamp: Long): RemoteConfigSnapshot = RemoteConfigSnapshot(
        timeStamp = timeStamp,
        generatedUid = data.generatedUid,
        // The config gives the interval in seconds.
        ads = data.ad?.let { Ads(it.providersRefreshInterval?.times(1000)) },
        analytics = Analytics(data.activeEventGroups.orEmpty(), data.reportingId),
        deviceInfo = data.deviceInfo?.let { DeviceInfo(it.deviceClass) },
        general = General(data.gts, data.clientCountryCode, data.firstInstall ?: false, data.pushNotificationProvider),
        nativeAppConfig = NativeAppConfig(data.externalApps.orEmpty(), data.updateUrl, data.updateTitle, data.updateAction),
        serviceUrls = data.serviceDiscovery?.let { ServiceUrls(it.appBaseUrl) },
        userSupport = data.userSupport?.let { UserSupport(it.url, it.contactFormUrl, it.newMessage) }
    )
}

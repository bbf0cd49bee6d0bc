package com.ixtenix.felis.core.remote.model

import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.Analytics
import com.ixtenix.felis.core.config.domain.DeviceInfo
import com.ixtenix.felis.core.config.domain.General
import com.ixtenix.felis.core.config.domain.NativeAppConfig
import com.ixtenix.felis.core.config.domain.ServiceUrls
import com.ixtenix.felis.core.config.domain.UserSupport

/** A parsed config with the time it was received. */
data class RemoteConfigSnapshot(
    val timeStamp: Long,
    val generatedUid: String?,
    val ads: Ads?,
    val analytics: Analytics?,
    val deviceInfo: DeviceInfo?,
    val general: General,
    val nativeAppConfig: NativeAppConfig,
    val serviceUrls: ServiceUrls?,
    val userSupport: UserSupport?
)

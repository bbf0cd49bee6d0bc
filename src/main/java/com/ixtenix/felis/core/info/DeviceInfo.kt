package com.ixtenix.felis.core.info

import java.util.TimeZone

/**
 * Device facts that analytics events carry.
 */
class DeviceInfo {
    /** The time zone's current offset from UTC, in minutes. */
    val timeZoneOffset: Int
        get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
}

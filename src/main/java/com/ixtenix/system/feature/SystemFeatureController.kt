/*
 * Answers hardware-feature questions by asking the PackageManager on every call, so the answers
 * follow the device. hasCamera checks FEATURE_CAMERA_ANY, which counts a camera facing any
 * direction.
 */
package com.ixtenix.system.feature

import android.content.Context
import android.content.pm.PackageManager

/**
 * The device's hardware features, as the engine asks for them.
 */
class SystemFeatureController(private val context: Context) {

    fun hasSystemFeature(feature: String): Boolean = context.packageManager.hasSystemFeature(feature)

    fun hasCamera(): Boolean = hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}

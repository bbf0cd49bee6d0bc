/*
 * Reads every value from EnvironmentInfo on each call, so the params follow the current UID,
 * locale and platform. NetworkUtils turns the resulting map into query parameters.
 */
package com.ixtenix.felis.core.networking

import android.content.Context
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.signature.SignatureType
import java.security.MessageDigest

/**
 * The params every backend request carries and, for a signature type, the timestamp and the
 * SHA-256 digest of the UID, app id and timestamp with that type's magic string.
 */
class CommonQueryParamsProviderImpl(
    private val context: Context,
    private val environmentInfo: EnvironmentInfo
) : CommonQueryParamsProvider {

    override fun generateParams(signatureType: SignatureType?): HashMap<String, Any> {
        // Values stay typed as Any and the URL builder stringifies them, so appBuild 42 becomes
        // "42". An unknown UID goes out as an empty string.
        val params = hashMapOf<String, Any>(
            "appId" to environmentInfo.appId,
            "appVersion" to environmentInfo.appVersionName,
            "appBuild" to environmentInfo.appVersionCode,
            "uid" to environmentInfo.uid.orEmpty(),
            "platform" to environmentInfo.platform,
            "lC" to environmentInfo.localeCode,
            "cC" to environmentInfo.countryCode,
            "appToken" to environmentInfo.appToken,
            "libraryVersion" to environmentInfo.libraryVersion
        )
        signatureType?.let { params.putAll(generateSignatureParams(it)) }
        return params
    }

    /**
     * The input is concatenated with no separators: UID "u", app id "a" and timestamp 5 give
     * "ua5", followed by the magic string. Each of the 32 digest bytes becomes two lowercase hex
     * digits, so s is always 64 characters long.
     */
    override fun generateSignatureParams(type: SignatureType, timeStamp: Long): Map<String, Any> {
        val magic = context.getString(type.resourceId)
        val text = "${environmentInfo.uid.orEmpty()}${environmentInfo.appId}$timeStamp$magic"
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        return mapOf("ts" to timeStamp, "s" to digest.joinToString("") { "%02x".format(it) })
    }
}

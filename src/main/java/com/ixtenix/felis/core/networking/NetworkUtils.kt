/*
 * Builds backend URLs by joining the discovered base URL with a path and appending the common
 * params.
 */
package com.ixtenix.felis.core.networking

import com.ixtenix.felis.core.networking.servicediscovery.ServiceDiscoveryInternal
import com.ixtenix.felis.core.networking.signature.SignatureType
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class NetworkUtils(
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val serviceDiscovery: ServiceDiscoveryInternal
) {
    fun getCommonQueryParamsProvider(): CommonQueryParamsProvider = commonQueryParamsProvider

    /** The backend's endpoint at path, with the common params and those of the signature type. */
    fun backendUrl(path: String, signatureType: SignatureType?): HttpUrl {
        val builder = (serviceDiscovery.appBaseUrl.trimEnd('/') + "/" + path).toHttpUrl().newBuilder()
        commonQueryParamsProvider.generateParams(signatureType).forEach { (name, value) -> builder.addQueryParameter(name, value.toString()) }
        return builder.build()
    }
}

/*
 * Supplies the query parameters shared by network requests, and signature parameters for a given
 * type and time.
 */
package com.ixtenix.felis.core.networking

import com.ixtenix.felis.core.networking.signature.SignatureType

interface CommonQueryParamsProvider {
    fun generateParams(signatureType: SignatureType?): HashMap<String, Any>
    fun generateSignatureParams(
        type: SignatureType,
        timeStamp: Long = System.currentTimeMillis()
    ): Map<String, Any>
}

/*
 * ConfigNetwork throws it for I/O failures and for non-2xx answers.
 */
package com.ixtenix.felis.core.net.common

class NetworkException(message: String, cause: Throwable? = null) : Exception(message, cause)

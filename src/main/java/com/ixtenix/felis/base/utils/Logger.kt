package com.ixtenix.felis.base.utils

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The slf4j logger named after the receiver's class.
 */
inline fun <reified T : Any> T.logger(): Logger = LoggerFactory.getLogger(T::class.java)

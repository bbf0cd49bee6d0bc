/*
 * One Moshi instance serves all parsing; parse returns null for a JSON null and throws on
 * malformed input or a missing required field.
 */
package com.ixtenix.felis.core.net.common

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Moshi with Kotlin reflection; a class's generated adapter is taken where one exists.
 */
class JsonParser {
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun <T> parse(type: Class<T>, json: String): T? = moshi.adapter(type).fromJson(json)

    fun <T> toJson(type: Class<T>, value: T): String = moshi.adapter(type).toJson(value)
}

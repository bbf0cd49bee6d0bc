/*
 * Converts UserData to and from a JSON object whose keys are short codes ("aGBY", "aGG", "sB",
 * "cC", "fId"). fromJson matches each key by its position in the options list and reads the value
 * with one of three shared value adapters. It leaves absent keys null and skips unknown ones. Only
 * "sB" is required and must be non-null. toJson writes all five keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserData>() {

    /**
     * Positions 0–4 here are the branch indices in fromJson, so reordering these names changes
     * which field each key fills.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("aGBY", "aGG", "sB", "cC", "fId")

    /**
     * Shared by "aGBY" and "aGG"; using the boxed Integer type lets a JSON null become a null
     * field.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "ageGateBirthYear")

    private val subscriptionBundleAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "subscriptionBundle")

    /**
     * Shared by "cC" and "fId", both nullable strings.
     */
    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "userChosenCountryCode")

    override fun toString(): String {
        val sb = StringBuilder(30)
        sb.append("GeneratedJsonAdapter(").append("UserData").append(')')
        return sb.toString()
    }

    /**
     * If a key appears more than once, the last value read wins.
     */
    override fun fromJson(reader: JsonReader): UserData {
        var ageGateBirthYear: Int? = null
        var ageGate: Int? = null
        var subscriptionBundle: Boolean? = null
        var userChosenCountryCode: String? = null
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ageGateBirthYear = nullableIntAdapter.fromJson(reader)
                1 -> ageGate = nullableIntAdapter.fromJson(reader)
                2 -> subscriptionBundle = subscriptionBundleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("subscriptionBundle", "sB", reader)
                3 -> userChosenCountryCode = stringAdapter.fromJson(reader)
                4 -> userId = stringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for a name not in options, leaving that name
                    // unconsumed, so both name and value are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserData(
                ageGateBirthYear,
                ageGate,
                subscriptionBundle ?: throw Util.missingProperty("subscriptionBundle", "sB", reader),
                userChosenCountryCode, userId
        )
    }

    override fun toJson(writer: JsonWriter, value: UserData?) {
        // The adapter itself rejects a null UserData; callers needing null output must use the
        // nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aGBY")
        nullableIntAdapter.toJson(writer, value.ageGateBirthYear)
        writer.name("aGG")
        nullableIntAdapter.toJson(writer, value.ageGate)
        writer.name("sB")
        subscriptionBundleAdapter.toJson(writer, value.subscriptionBundle)
        writer.name("cC")
        stringAdapter.toJson(writer, value.userChosenCountryCode)
        writer.name("fId")
        stringAdapter.toJson(writer, value.userId)
        writer.endObject()
    }
}

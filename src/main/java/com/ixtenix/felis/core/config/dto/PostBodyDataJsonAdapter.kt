/*
 * Reads and writes PostBodyData as a JSON object keyed "iAs", "gPS" and "uD", handing each field
 * to an adapter taken from the supplied Moshi instance. Parsing fills nullable locals while it
 * scans names and builds the object only after endObject. Writing emits the three names in a fixed
 * order and leaves null values to the delegate adapters and the writer.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PostBodyDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostBodyData>() {

    /**
     * Order matters: selectName returns 0 for "iAs", 1 for "gPS" and 2 for "uD", matching the when
     * branches in fromJson, and -1 for any other name.
     */
    private val options = JsonReader.Options.of("iAs", "gPS", "uD")

    private val installedAppsAdapter = moshi.adapter<List<InstalledAppData>>(Types.newParameterizedType(List::class.java,
        InstalledAppData::class.java), emptySet(), "installedApps")
    
    private val pushStateAdapter = moshi.adapter<PushStateData>(PushStateData::class.java, emptySet(), "pushState")

    private val userDataAdapter = moshi.adapter<UserData>(UserData::class.java, emptySet(), "userData")

    /**
     * The capacity of 34 equals the built text's length: 21 for "GeneratedJsonAdapter(", 12 for
     * "PostBodyData" and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PostBodyData").append(')')
    }
    
    override fun fromJson(reader: JsonReader): PostBodyData {
        var installedApps: List<InstalledAppData>? = null
        var pushState: PushStateData? = null
        var userData: UserData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null "iAs" fails at once, unlike "gPS" and "uD", which accept
                // null.
                0 -> installedApps = installedAppsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("installedApps", "iAs", reader)
                1 -> pushState = pushStateAdapter.fromJson(reader)
                2 -> userData = userDataAdapter.fromJson(reader)

                else -> {
                    // Unknown names are skipped along with their values, so extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing "iAs" is caught only here, after the whole object is read. For example,
        // {"gPS":null} throws missingProperty, while absent optional keys just stay null.
        return PostBodyData(
            installedApps = installedApps ?: throw Util.missingProperty("installedApps", "iAs", reader),
            pushState = pushState,
            userData = userData
        )
    }

    override fun toJson(writer: JsonWriter, value: PostBodyData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("iAs")
        installedAppsAdapter.toJson(writer, value.installedApps)
        writer.name("gPS")
        pushStateAdapter.toJson(writer, value.pushState)
        writer.name("uD")
        userDataAdapter.toJson(writer, value.userData)
        writer.endObject()
    }
}

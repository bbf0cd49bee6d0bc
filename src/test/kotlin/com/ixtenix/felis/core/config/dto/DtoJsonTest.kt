/*
 * Checks the Moshi mapping of the config DTOs: their short JSON keys, the generated adapter for
 * PostBodyData, skipping of unknown fields, null for absent optional ones, and refusal of a
 * UserData without sB. The reflective KotlinJsonAdapterFactory is registered, so the toString
 * check is what shows that PostBodyData's generated adapter was picked instead.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DtoJsonTest {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    @Test
    fun postBodyAndUserDataRoundTripThroughTheirAdapters() {
        val adapter = moshi.adapter(PostBodyData::class.java)
        // Moshi names its generated adapters this way; the reflective one would not match, so this
        // fails if the generated class is not found.
        assertTrue(adapter.toString().contains("GeneratedJsonAdapter(PostBodyData)"))
        val body = PostBodyData(
            listOf(InstalledAppData("app", 7)),
            PushStateData(true, "token"),
            UserData(1990, 13, false, "SI", "u1")
        )
        val json = adapter.toJson(body)
        // Checked as a substring, so only the order inside uD matters; the json itself is the
        // failure message.
        assertTrue(json, json.contains("\"uD\":{\"aGBY\":1990,\"aGG\":13,\"sB\":false,\"cC\":\"SI\",\"fId\":\"u1\"}"))
        assertEquals(body, adapter.fromJson(json))
        // The unknown key x is skipped, and the two absent fields decode as null instead of
        // throwing.
        assertEquals(PostBodyData(emptyList(), null, null), adapter.fromJson("""{"iAs":[],"x":1}"""))
    }

    /**
     * The throw is the pass condition; any successful parse fails the test.
     */
    @Test(expected = JsonDataException::class)
    fun userDataWithoutSubscriptionBundleIsRefused() {
        moshi.adapter(UserData::class.java).fromJson("""{"aGBY":2000,"cC":"US"}""")
    }

    @Test
    fun remoteConfigWithEverySectionIsRead() {
        val json = """{"gts":5,"eAs":[{"id":"a","pN":"com.a","n":"A"}],"sDL":{"aBU":"http://h/"},
            "generatedUid":"g","clientCountryCode":"CN","uSD":{"u":"http://s","cFU":"http://f","nMs":true},
            "pnp":"p","dI":{"dC":"phone"},"nUB":{"id":"b","t":"T","u":"http://b"},"updateUrl":"http://u",
            "updateTitle":"t","updateAction":"a","ad":{"pRI":60},"activeEventGroups":["uid"],
            "reportingId":"r","firstInstall":true}"""
        // The !! fails the test at once if the adapter returns null for this JSON.
        val config = moshi.adapter(RemoteConfigData::class.java).fromJson(json)!!
        assertEquals("com.a", config.externalApps!![0].packageName)
        assertEquals("http://h/", config.serviceDiscovery!!.appBaseUrl)
        assertEquals(true, config.userSupport!!.newMessage)
        assertEquals("phone", config.deviceInfo!!.deviceClass)
        assertEquals("T", config.nativePrivacyPolicyBanner!!.title)
        assertEquals(60L, config.ad!!.providersRefreshInterval)
        assertEquals(listOf("uid"), config.activeEventGroups)
        assertEquals(true, config.firstInstall)
    }
}

/*
 * Drives the remote config download end to end against a MockWebServer, checking the request Felis
 * sends, the ConfigEvents it posts, and what ends up in ConfigCompat and in the cached
 * felis-config.json. Each test builds its server through start, whose answer function sees only
 * the request's encoded path, so one lambda can answer /config and /ad-providers differently.
 * Events are gathered into one shared list by an observer registered as soon as Felis starts, and
 * the server is shut down after every test. Tests that seed or break the cache write the file
 * before start is called.
 */
package com.ixtenix.felis.core.config

import android.net.ConnectivityManager
import com.ixtenix.felis.core.config.domain.ConfigEvent
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.funnetworks.felis.ConfigCompat
import com.ixtenix.testing.CONFIG
import com.ixtenix.testing.app
import com.ixtenix.testing.backend
import com.ixtenix.testing.startFelis
import com.ixtenix.testing.waitFor
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private var server: MockWebServer? = null
    /**
     * Ordered as posted; the first test compares the whole list, so any extra event posted during
     * start-up would fail it.
     */
    private val events = mutableListOf<ConfigEvent>()

    @After
    fun stop() {
        server?.shutdown()
    }

    private fun start(answer: (String) -> MockResponse): FelisCoreComponent {
        // Only the encoded path reaches answer, e.g. "/config" without its uid and s query
        // parameters, so routing cannot depend on the query.
        server = backend { answer(it.requestUrl!!.encodedPath) }
        val felis = startFelis(server)
        felis.remoteConfigRepository.getEvents().observeForever { events.add(it) }
        return felis
    }

    @Test
    fun firstDownloadIsPostedCachedAndReadBack() {
        start { MockResponse().setBody(CONFIG) }
        waitFor("update") { ConfigEvent.Update in events }
        assertEquals(listOf(ConfigEvent.DownloadStarted, ConfigEvent.Update), events)

        // The first recorded request is the config POST, because this server answers every path
        // the same and nothing is sent before it.
        val request = server!!.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/config", request.requestUrl!!.encodedPath)
        assertEquals("uid-1", request.requestUrl!!.queryParameter("uid"))
        assertTrue(request.requestUrl!!.queryParameter("s")!!.isNotEmpty())
        val body = JSONObject(request.body.readUtf8())
        // An empty iAs array and an sB of false are the values a first start sends here.
        assertEquals(0, body.getJSONArray("iAs").length())
        assertEquals(false, body.getJSONObject("uD").getBoolean("sB"))

        assertEquals(CONFIG, ConfigCompat.getRawData())
        assertEquals(CONFIG, File(app.filesDir, "felis-config.json").readText())
        assertEquals("com.a", ConfigCompat.getNativeAppConfig()!!.externalApps[0].packageName)
        assertEquals(true, ConfigCompat.isEventsBatchingEnabled())
    }

    @Test
    fun unparsableResponseFailsAndKeepsTheCachedConfig() {
        // Seeded before start so a valid config is already cached when the unparsable body
        // arrives; the assertion below shows it survives the failed parse.
        File(app.filesDir, "felis-config.json").writeText(CONFIG)
        start { MockResponse().setBody("{not json") }
        waitFor("failure") { events.any { it is ConfigEvent.UpdateFailed } }
        assertEquals(CONFIG, ConfigCompat.getRawData())
        assertTrue(ConfigEvent.Update !in events)
    }

    @Test
    fun unparsableCacheIsDropped() {
        File(app.filesDir, "felis-config.json").writeText("[broken")
        // A 500 brings nothing to replace the cache, so null raw data proves the broken file was
        // dropped rather than kept.
        start { MockResponse().setResponseCode(500) }
        waitFor("failure") { events.any { it is ConfigEvent.UpdateFailed } }
        assertNull(ConfigCompat.getRawData())
    }

    @Test
    fun generatedUidIsSavedAndTheConfigDownloadedAgain() {
        var calls = 0
        // calls counts requests: the first answer holds only generatedUid and every later one the
        // full CONFIG, so the Update event can only come from the second download.
        start { if (calls++ == 0) MockResponse().setBody("""{"generatedUid":"g-1"}""") else MockResponse().setBody(CONFIG) }
        waitFor("update") { ConfigEvent.Update in events }
        assertEquals("g-1", File(app.filesDir, ".uid").readText())
        // Discards the first request; the second must already carry the saved uid "g-1".
        server!!.takeRequest()
        assertEquals("g-1", server!!.takeRequest().requestUrl!!.queryParameter("uid"))
        assertEquals(CONFIG, ConfigCompat.getRawData())
    }

    @Test
    fun adProvidersAreMergedOnceTheirIntervalPassed() {
        // pRI of 0 gives a providers refresh interval of zero, so the merge is due at once; the
        // "old" key must vanish, since the asserted nAC holds only "p".
        val config = """{"ad":{"pRI":0},"nAC":{"old":1}}"""
        start { path -> MockResponse().setBody(if (path == "/ad-providers") """{"nAC":{"p":[1]}}""" else config) }
        // Waits on the raw data itself, because the test asserts no event for the merge.
        waitFor("merge") { ConfigCompat.getRawData()?.contains("\"p\"") == true }
        assertEquals("""{"p":[1]}""", JSONObject(ConfigCompat.getRawData()!!).getJSONObject("nAC").toString())
    }

    @Test
    fun pendingReasonKeepsTheHighestPriorityUntilADownload() {
        val felis = start { MockResponse().setBody(CONFIG) }
        waitFor("update") { ConfigEvent.Update in events }
        server!!.takeRequest()
        felis.remoteConfigRepository.setMaxCacheTime(3_600_000)
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        // With no active network the refreshes cannot download, so their reasons are only stored
        // in prefs.
        shadowOf(manager).setActiveNetworkInfo(null)
        val prefs = app.getSharedPreferences(FelisCoreComponent.PREFS_NAME, 0)
        felis.config.refresh(RefreshReason.PushStateChanged)
        felis.config.refresh(RefreshReason.NewUid)
        felis.config.refresh(RefreshReason.UserStateRestore)
        // NewUid stays stored although it arrives between the other two, so it outranks both
        // PushStateChanged and UserStateRestore.
        waitFor("reason") { prefs.getString("RemoteConfig.refreshReason", null) == "NewUid" }

        shadowOf(manager).setActiveNetworkInfo(network)
        events.clear()
        // A refresh without a reason still sends the stored NewUid as rR, and the pref is cleared
        // once the download succeeds.
        felis.config.refresh()
        waitFor("update") { ConfigEvent.Update in events }
        assertEquals("NewUid", server!!.takeRequest().requestUrl!!.queryParameter("rR"))
        assertNull(prefs.getString("RemoteConfig.refreshReason", null))
    }
}

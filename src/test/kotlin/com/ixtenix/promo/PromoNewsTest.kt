/*
 * Checks PromoNewsManager against a Felis setup whose config comes from a MockWebServer. The
 * config holds one news entry whose image points back at the same server's /creative.png, which
 * answers with 64 bytes. setUp waits for the first ConfigEvent.Update, so managers are always
 * built on loaded config. A second manager on the same app stands for the app after a restart, and
 * sessions are changed through felis.session and the main looper's clock.
 */
package com.ixtenix.promo

import com.ixtenix.engine.EngineMessenger
import com.ixtenix.engine.promo.PromoNewsManager
import com.ixtenix.felis.core.config.domain.ConfigEvent
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.testing.app
import com.ixtenix.testing.backend
import com.ixtenix.testing.startFelis
import com.ixtenix.testing.waitFor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PromoNewsTest {
    private lateinit var server: MockWebServer
    private lateinit var felis: FelisCoreComponent
    private val configEvents = mutableListOf<ConfigEvent>()

    /**
     * Records each call as "method:message", so sendMessage("OnNewsReady", "true") becomes
     * "OnNewsReady:true" and the order can be asserted as plain strings.
     */
    private class Messages : EngineMessenger {
        val sent = mutableListOf<String>()
        override fun sendMessage(method: String, message: String) {
            sent.add("$method:$message")
        }
    }

    @Before
    fun setUp() {
        // The dispatcher reads server only when a request arrives, which is after backend returned
        // and the lateinit was set; any path other than /creative.png gets the config.
        server = backend { request ->
            if (request.requestUrl!!.encodedPath == "/creative.png") MockResponse().setBody(Buffer().write(ByteArray(64) { 7 }))
            else MockResponse().setBody("""{"pc":{"nC":{"id":"n1","t":"News","iUs":["${server.url("/creative.png")}"]}}}""")
        }
        felis = startFelis(server)
        felis.remoteConfigRepository.getEvents().observeForever { configEvents.add(it) }
        // No manager is built until the first config has arrived.
        waitFor("config") { ConfigEvent.Update in configEvents }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun newsManager(messages: Messages): PromoNewsManager = PromoNewsManager(app, messages)

    @Test
    fun newsBecomesPendingThenReadyWithItsCreativeCached() {
        val messages = Messages()
        val promo = newsManager(messages)
        assertTrue(promo.isNewsPending())
        waitFor("ready") { promo.isNewsReady() }
        // Pending is reported on construction, then ready, and only after that does pending go
        // false.
        assertEquals(listOf("OnNewsPending:true", "OnNewsReady:true", "OnNewsPending:false"), messages.sent)
        // single() fails unless exactly one creative was cached; 64 is the body size served in
        // setUp.
        val cached = File(app.cacheDir, "news").listFiles()!!.single()
        assertEquals(64L, cached.length())
    }

    @Test
    fun newsReadyInTheSessionOfTheLastShownIsHeldUntilANewSession() {
        val promo = newsManager(Messages())
        waitFor("ready") { promo.isNewsReady() }
        assertTrue(promo.setNewsShown(true))
        assertEquals(1, promo.newsManager.lastNewsShownSessionId)

        // Cleared first, so the wait below can only be met by the refresh's own Update.
        configEvents.clear()
        felis.config.refresh()
        waitFor("fresh config") { ConfigEvent.Update in configEvents }
        waitFor("prepared") { !promo.isNewsPending() }
        assertFalse(promo.isNewsReady())

        // Here, 31 minutes of looper time during the pause are enough for onResume to open a new
        // session, in which the news shown in session 1 may be ready again.
        felis.session.onPause()
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES)
        felis.session.onResume()
        ShadowLooper.idleMainLooper()
        assertTrue(promo.isNewsReady())
    }

    @Test
    fun staleNewsAlreadyShownIsDroppedAfterARestart() {
        val first = newsManager(Messages())
        waitFor("ready") { first.isNewsReady() }
        first.setNewsShown(true)

        val messages = Messages()
        val restarted = newsManager(messages)
        ShadowLooper.idleMainLooper()
        assertFalse(restarted.isNewsPending())
        assertFalse(restarted.isNewsReady())
        // The news already shown is dropped, so no OnNewsReady comes between the two pending
        // messages.
        assertEquals(listOf("OnNewsPending:true", "OnNewsPending:false"), messages.sent)
    }

    @Test
    fun lastShownTimeOnlyMovesForwardAndAlwaysReachesTheGrid() {
        val promo = newsManager(Messages())
        val grid = app.getSharedPreferences(PromoNewsManager.GRID_PREFS, 0)
        assertTrue(promo.updateNewsTimestamp(1000))
        assertFalse(promo.updateNewsTimestamp(900))
        // 900 is refused as older, yet the grid preferences still take it, while a fresh manager
        // reads the kept time of 1000.
        assertEquals(900L, grid.getLong(PromoNewsManager.NEWS_TIMESTAMP_KEY, 0))
        assertEquals(1000L, newsManager(Messages()).newsManager.lastNewsShownTime.time)

        promo.newsManager.clear(true)
        assertEquals(0L, promo.newsManager.lastNewsShownTime.time)
    }
}

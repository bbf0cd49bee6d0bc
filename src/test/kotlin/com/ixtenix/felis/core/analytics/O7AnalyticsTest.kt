/*
 * Tests the analytics pipeline against a mock backend. Events are stored in the events table of
 * felis-analytics.db and posted in batches to /events. The backend records accepted batches and
 * answers with eventsAnswer. Storage is checked by opening the SQLite file directly, and stored
 * returns -1 while the file can't be opened. The tests cover the batch size of ten, immediate
 * sends, engine JSON events, keeping events when offline or after a server error, and group
 * activity taken from the config.
 */
package com.ixtenix.felis.core.analytics

import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent
import com.ixtenix.testing.CONFIG
import com.ixtenix.testing.app
import com.ixtenix.testing.backend
import com.ixtenix.testing.startFelis
import com.ixtenix.testing.waitFor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class O7AnalyticsTest {
    private lateinit var server: MockWebServer
    private val batches = mutableListOf<JSONObject>()
    @Volatile
    private var eventsAnswer = 200
    @Volatile
    private var signed = false
    @Volatile
    private var eventRequests = 0

    @After
    fun stop() = server.shutdown()

    private fun start(): Analytics {
        server = backend { request ->
            if (request.requestUrl!!.encodedPath == "/events") {
                // Records whether the latest /events request carried the s signature parameter.
                signed = request.requestUrl!!.queryParameter("s") != null
                eventRequests++
                if (eventsAnswer == 200) synchronized(batches) { batches.add(JSONObject(request.body.readUtf8())) }
                // Only a 200 answer records the batch, so batches holds what the server accepted.
                MockResponse().setResponseCode(eventsAnswer)
            } else {
                MockResponse().setBody(CONFIG)
            }
        }
        return startFelis(server).analytics
    }

    private fun stored(): Int = runCatching {
        SQLiteDatabase.openDatabase(app.getDatabasePath("felis-analytics.db").path, null, 0)
            .use { db -> db.rawQuery("SELECT COUNT(*) FROM events", null).use { it.moveToFirst(); it.getInt(0) } }
    }.getOrDefault(-1)

    /**
     * Logs count events in group "test" with ids e0, e1, … and labels "0", "1", ….
     */
    private fun log(analytics: Analytics, count: Int) = repeat(count) { analytics.logEvent(AnalyticsEvent("test", "e$it", label = "$it")) }

    /**
     * Sums the events over all accepted batches, since one send may be split.
     */
    private fun sentEvents() = synchronized(batches) { batches.sumOf { it.getJSONArray("events").length() } }

    @Test
    fun tenthEventSendsOneBatchThatIsThenDeleted() {
        val analytics = start()
        log(analytics, 9)
        waitFor("stored") { stored() == 9 }
        // Nine stored events must not trigger a send. The pause gives a wrong send time to arrive
        // before asserting that none did.
        Thread.sleep(200)
        assertEquals(0, batches.size)

        log(analytics, 1)
        // The tenth event sends one batch of all ten, and the rows are deleted once the server
        // accepts it.
        waitFor("batch") { batches.size == 1 && stored() == 0 }
        val events = batches[0].getJSONArray("events")
        assertEquals(10, events.length())
        assertEquals("test", events.getJSONObject(0).getString("groupId"))
        assertEquals(false, events.getJSONObject(0).getBoolean("alwaysEnabled"))
        assertTrue(signed)
    }

    @Test
    fun sendEventsImmediateAndEngineEventsSendFewer() {
        val analytics = start()
        log(analytics, 2)
        analytics.logEvent("""{"group":"engine","id":"tap","params":["a",2],"data":"d"}""")
        // Text that isn't JSON is dropped, so two plain events plus the engine event leave three
        // stored rows.
        analytics.logEvent("not json")
        waitFor("stored") { stored() == 3 }
        analytics.sendEventsImmediate()
        waitFor("batch") { sentEvents() == 3 && stored() == 0 }
        val engineEvent = batches[0].getJSONArray("events").getJSONObject(2)
        assertEquals("engine", engineEvent.getString("groupId"))
        // Params become numbered fields, so the second entry, the number 2, is sent as the string
        // "2" in p2.
        assertEquals("2", engineEvent.getString("p2"))
        assertEquals("d", engineEvent.getString("data"))
    }

    @Test
    fun offlineOrFailedSendsKeepTheEvents() {
        val analytics = start()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        // With no active network nothing is sent, even on sendEventsImmediate, and all 12 events
        // stay stored.
        shadowOf(manager).setActiveNetworkInfo(null)
        log(analytics, 12)
        analytics.sendEventsImmediate()
        waitFor("stored") { stored() == 12 }
        Thread.sleep(200)
        assertEquals(12, stored())

        shadowOf(manager).setActiveNetworkInfo(network)
        // A 500 answer keeps all 12 events stored. The next successful send delivers them all.
        eventsAnswer = 500
        analytics.sendEventsImmediate()
        waitFor("failed post") { eventRequests == 1 }
        Thread.sleep(200)
        assertEquals(12, stored())

        eventsAnswer = 200
        analytics.sendEventsImmediate()
        waitFor("sent") { stored() == 0 }
        assertEquals(12, sentEvents())
    }

    @Test
    fun groupActivityFollowsTheConfig() {
        val analytics = start()
        // A group becomes active once the backend config arrives, and CONFIG lists "gamewall".
        waitFor("config") { analytics.isGroupActive("gamewall") }
        assertTrue(!analytics.isGroupActive("other"))
    }
}

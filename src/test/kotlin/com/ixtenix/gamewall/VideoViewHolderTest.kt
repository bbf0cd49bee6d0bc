package com.ixtenix.gamewall

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.gamewall.adapter.viewmodel.VideoViewHolder
import com.ixtenix.gamewall.configuration.GWConfiguration
import com.ixtenix.gamewall.data.GWBaseData
import com.ixtenix.gamewall.data.GWOfferData
import com.ixtenix.gamewall.utils.BackendCommunication
import com.ixtenix.testing.CONFIG
import com.ixtenix.testing.app
import com.ixtenix.testing.backend
import com.ixtenix.testing.startFelis
import com.ixtenix.testing.waitFor
import com.squareup.picasso.PicassoProvider
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VideoViewHolderTest {
    private lateinit var server: MockWebServer
    private lateinit var row: View
    private lateinit var holder: VideoViewHolder
    private val player = SimpleExoPlayer()
    private val clicks = mutableListOf<String>()

    private fun offer(type: GWBaseData.ItemType) = GWOfferData(
        type, 1, 2, "video", "app-b", "com.b", "App B", server.url("/icon.png").toString(),
        server.url("/creative.png").toString(), null
    )

    @Before
    fun setUp() {
        server = backend { request ->
            if (request.requestUrl!!.encodedPath == "/offer-clicks") synchronized(clicks) { clicks.add(request.body.readUtf8()) }
            MockResponse().setBody(CONFIG)
        }
        startFelis(server)
        waitFor("config") { FelisCore.getAnalytics().isGroupActive("gamewall") }
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        row = LayoutInflater.from(activity).inflate(R.layout.gw_video_row, null)
        holder = VideoViewHolder(row, GWConfiguration(false), BackendCommunication(), player)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun storedEvents(): List<String> = runCatching {
        SQLiteDatabase.openDatabase(app.getDatabasePath("felis-analytics.db").path, null, 0).use { db ->
            db.rawQuery("SELECT json FROM events", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
    }.getOrDefault(emptyList())

    @Test
    fun boundRowShowsTheOfferMutedWithoutTheAdLabel() {
        player.setVolume(1f)
        holder.onBind(offer(GWBaseData.ItemType.CP))
        assertEquals("App B", row.findViewById<TextView>(R.id.textview_video_title).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.textview_video_ad_label).visibility)
        assertSame(holder, row.tag)
        assertEquals(0f, player.volume)
    }

    @Test
    fun cpClickLogsReportsAndOpensTheStorePage() {
        holder.onBind(offer(GWBaseData.ItemType.CP))
        row.findViewById<View>(R.id.otextview_video_button).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.b", intent.dataString)
        waitFor("report") { synchronized(clicks) { clicks.isNotEmpty() } }
        assertTrue(clicks[0].contains("\"appId\":\"app-b\""))
        waitFor("events") { storedEvents().count { it.contains("\"groupId\":\"gamewall\"") } == 2 }
        assertTrue(storedEvents().any { it.contains("\"eventId\":\"click\"") && it.contains("\"p3\":\"1:2\"") })
    }

    @Test
    fun otherItemTypesIgnoreClicks() {
        holder.onBind(offer(GWBaseData.ItemType.AD))
        row.findViewById<View>(R.id.imageview_video_icon).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        Thread.sleep(200)
        assertTrue(clicks.isEmpty())
    }

    @Test
    fun soundToggleFlipsThePreferenceVolumeAndIcon() {
        holder.onBind(offer(GWBaseData.ItemType.CP))
        val toggle = row.findViewById<ImageView>(R.id.exo_toggle_sound)
        val prefs = app.getSharedPreferences("NewsHelper.VideoNews", 0)
        toggle.performClick()
        assertFalse(prefs.getBoolean("soundPreference", true))
        assertEquals(0f, player.volume)
        assertEquals(R.drawable.gw_btn_sound_off, shadowOf(toggle.drawable).createdFromResId)
        toggle.performClick()
        assertTrue(prefs.getBoolean("soundPreference", false))
        assertEquals(0.8f, player.volume)
        assertEquals(R.drawable.gw_btn_sound_on, shadowOf(toggle.drawable).createdFromResId)
    }

    @Test
    fun playerResumesOnlyAfterReadyAndShowsTheThumbnailAtTheEnd() {
        holder.onBind(offer(GWBaseData.ItemType.CP))
        holder.startPlayer()
        assertFalse(player.playWhenReady)
        player.prepare()
        player.playWhenReady = true
        holder.pausePlayer()
        assertFalse(player.playWhenReady)
        holder.startPlayer()
        assertTrue(player.playWhenReady)

        val thumbnail = row.findViewById<View>(R.id.imageview_video_thumbnail)
        thumbnail.visibility = View.GONE
        ShadowLooper.idleMainLooper(SimpleExoPlayer.DURATION_MS, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, thumbnail.visibility)
        holder.pausePlayer()
        holder.startPlayer()
        assertFalse(player.playWhenReady)
        holder.releasePlayer()
        assertTrue(player.isReleased)
    }
}

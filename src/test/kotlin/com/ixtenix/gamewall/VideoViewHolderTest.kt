/*
 * Binds VideoViewHolder to an inflated gw_video_row with a real SimpleExoPlayer under Robolectric,
 * then checks the bound views, CP versus AD click handling, the sound toggle and its preference,
 * and when the player may start, pause and release. setUp starts Felis against a MockWebServer
 * that answers everything with CONFIG and stores each /offer-clicks body in clicks, then waits
 * until the gamewall analytics group is active. Analytics events are read straight from the
 * felis-analytics.db SQLite file. Player time moves only when playUntil idles the main looper in
 * 50 ms steps.
 */
package com.ixtenix.gamewall

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.SilenceMediaSource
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
    private lateinit var player: CountingPlayer
    /**
     * Filled on the server's thread and read on the test thread, so both sides lock on it.
     */
    private val clicks = mutableListOf<String>()

    /**
     * Only the item type varies; both image URLs point at the mock server, so image loads never
     * leave the test.
     */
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
        // Waits until the downloaded config has switched on the gamewall group, whose events the
        // click test counts.
        waitFor("config") { FelisCore.getAnalytics().isGroupActive("gamewall") }
        // Picasso is set up through its content provider, as the manifest would do at app start.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        row = LayoutInflater.from(activity).inflate(R.layout.gw_video_row, null)
        player = CountingPlayer(SimpleExoPlayer.Builder(activity))
        holder = VideoViewHolder(row, GWConfiguration(false), BackendCommunication(), player)
    }

    /** Counts the event listeners left on the player. */
    class CountingPlayer(builder: SimpleExoPlayer.Builder) : SimpleExoPlayer(builder) {
        /**
         * A net count: each add raises it and each remove lowers it, so a rebind that drops its
         * old listener leaves it unchanged.
         */
        var listeners = 0
        override fun addListener(listener: Player.EventListener) = super.addListener(listener).also { listeners++ }
        override fun removeListener(listener: Player.EventListener) = super.removeListener(listener).also { listeners-- }
    }

    @After
    fun tearDown() {
        player.release()
        server.shutdown()
    }

    /**
     * runCatching yields an empty list while the database or its events table does not exist yet,
     * so a waitFor poll keeps trying instead of throwing.
     */
    private fun storedEvents(): List<String> = runCatching {
        SQLiteDatabase.openDatabase(app.getDatabasePath("felis-analytics.db").path, null, 0).use { db ->
            db.rawQuery("SELECT json FROM events", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
    }.getOrDefault(emptyList())

    @Test
    fun boundRowShowsTheOfferMutedWithoutTheAdLabel() {
        // Volume is raised first, so the 0 asserted below can only come from onBind.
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
        // The store link is built from the offer's package name, com.b.
        assertEquals("market://details?id=com.b", intent.dataString)
        waitFor("report") { synchronized(clicks) { clicks.isNotEmpty() } }
        assertTrue(clicks[0].contains("\"appId\":\"app-b\""))
        // A CP click stores two gamewall events; the click event's p3 of "1:2" joins the 1 and 2
        // passed as the offer's second and third arguments.
        waitFor("events") { storedEvents().count { it.contains("\"groupId\":\"gamewall\"") } == 2 }
        assertTrue(storedEvents().any { it.contains("\"eventId\":\"click\"") && it.contains("\"p3\":\"1:2\"") })
    }

    @Test
    fun otherItemTypesIgnoreClicks() {
        holder.onBind(offer(GWBaseData.ItemType.AD))
        row.findViewById<View>(R.id.imageview_video_icon).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        // Gives a stray report time to reach the server before asserting that none did.
        Thread.sleep(200)
        assertTrue(clicks.isEmpty())
    }

    @Test
    fun soundToggleFlipsThePreferenceVolumeAndIcon() {
        holder.onBind(offer(GWBaseData.ItemType.CP))
        val toggle = row.findViewById<ImageView>(R.id.exo_toggle_sound)
        val prefs = app.getSharedPreferences("NewsHelper.VideoNews", 0)
        toggle.performClick()
        // From the default of sound on, one tap turns the preference off and the volume to 0; the
        // second tap turns it back on at 0.8, not 1.
        assertFalse(prefs.getBoolean("soundPreference", true))
        assertEquals(0f, player.volume)
        assertEquals(R.drawable.gw_btn_sound_off, shadowOf(toggle.drawable).createdFromResId)
        toggle.performClick()
        assertTrue(prefs.getBoolean("soundPreference", false))
        assertEquals(0.8f, player.volume)
        assertEquals(R.drawable.gw_btn_sound_on, shadowOf(toggle.drawable).createdFromResId)
    }

    /** Prepares silence of the given length and advances the clock in small steps, so the player's own thread works, until it is ready. */
    private fun prepare(durationUs: Long) {
        player.setMediaSource(SilenceMediaSource(durationUs))
        player.prepare()
        playUntil("ready") { player.playbackState == Player.STATE_READY }
    }

    private fun playUntil(what: String, condition: () -> Boolean) = waitFor(what) {
        // Each poll runs 50 ms of main-looper work, so player messages posted there are handled
        // between checks.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        condition()
    }

    @Test
    fun soundToggleTakesATapWhileTheVideoPlays() {
        holder.onBind(offer(GWBaseData.ItemType.CP))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(row)
        // Attaching the player lets its controller, which holds the toggle, lay out and take
        // touches.
        holder.playerView.player = player
        prepare(10_000_000)
        player.playWhenReady = true
        ShadowLooper.idleMainLooper()
        val toggle = row.findViewById<View>(R.id.exo_toggle_sound)
        // The toggle's centre in window coordinates; e.g. a toggle at (100, 40) that is 48 by 48
        // is tapped at (124, 64).
        val at = IntArray(2).also { toggle.getLocationInWindow(it) }
        val (x, y) = at[0] + toggle.width / 2f to at[1] + toggle.height / 2f
        // Dispatched through the decor view so the tap travels the real view tree, where overlays
        // or the player view could take it first.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        ShadowLooper.idleMainLooper()
        // Playback state is unchanged and no activity started, so the tap reached only the toggle.
        assertEquals(Player.STATE_READY, player.playbackState)
        assertFalse(app.getSharedPreferences("NewsHelper.VideoNews", 0).getBoolean("soundPreference", true))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun playerResumesOnlyWhilePlayingAndShowsTheThumbnailAtTheEnd() {
        holder.onBind(offer(GWBaseData.ItemType.AD))
        holder.onBind(offer(GWBaseData.ItemType.CP))
        // One listener after two binds proves the AD bind's listener was removed on rebind.
        assertEquals(1, player.listeners)
        val thumbnail = row.findViewById<View>(R.id.imageview_video_thumbnail)
        assertEquals(View.GONE, thumbnail.visibility)
        prepare(1_000_000)
        holder.startPlayer()
        // A prepared but never-played video is not started, because startPlayer resumes only a
        // video that was playing.
        assertFalse(player.playWhenReady)

        player.playWhenReady = true
        ShadowLooper.idleMainLooper()
        holder.pausePlayer()
        assertFalse(player.playWhenReady)
        holder.startPlayer()
        assertTrue(player.playWhenReady)

        // The 1 s of silence plays to its end, after which the thumbnail covers the video.
        playUntil("end") { player.playbackState == Player.STATE_ENDED }
        assertEquals(View.VISIBLE, thumbnail.visibility)
        holder.pausePlayer()
        holder.startPlayer()
        // Once ended, pause and start do not restart playback.
        assertFalse(player.playWhenReady)
        holder.releasePlayer()
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }
}

/*
 * Checks JinKeUserCenter's login and payment reporting through what JinkeRealize, LimitUtils and
 * Initialization record. After initSdk the stored OpenId must reach both of the first two,
 * LimitUtils keeps it until logout resets it, and PayState reports prices in fen.
 */
package com.ixtenix.talkingfriends

import android.app.Activity
import com.ixtenix.talkingfriends.china.JinKeUserCenter
import com.ixtenix.talkingfriends.jinke.LimitUtils
import com.jinke.demand.JinkeRealize
import com.jkjoy.Initialization
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class JinKeUserCenterTest {
    /**
     * Built per test instance, since JUnit makes a new instance for each test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun loginStoresTheOpenIdHandsItOnAndChecksLimitsUntilLogout() {
        JinKeUserCenter.getInstance(activity).initSdk()
        // Runs whatever initSdk posted to the main looper before the OpenId is read.
        ShadowLooper.idleMainLooper()
        val openId = activity.getSharedPreferences("Jinke", 0).getString("OpenId", null)!!
        assertEquals(openId, JinkeRealize.getLastOpenId())
        assertEquals("0", JinkeRealize.getLastNotchHeight())
        assertEquals(openId, LimitUtils.getInstance().verifyOpenId)
        assertEquals(Initialization.ACCOUNT_TYPE_LOCAL, LimitUtils.getInstance().accountType)
        assertTrue(Initialization.recorded().contains("create"))

        Initialization.logout()
        assertNull(LimitUtils.getInstance().verifyOpenId)
        assertEquals(-1, LimitUtils.getInstance().accountType)
    }

    @Test
    fun payStatesAreReportedInFen() {
        val center = JinKeUserCenter.getInstance(activity)
        // Only entries recorded after this point count, so records from earlier tests don't
        // matter.
        val before = Initialization.recorded().size
        center.PayState("Reques", "o1", "0.29", "p1", "Coins")
        center.PayState("Success", "o1", "6.00", "p1", "Coins")
        center.PayState("Fail", "o2", "1.5", "p2", "Gems")
        center.PayState("Cancel", "o3", "12", "p3", "Pack")
        center.PayState("Request", "o4", "1", "p4", "Other")
        // Yuan strings become whole fen in CNY: "0.29" gives 29, "1.5" gives 150 and "12" gives
        // 1200.
        assertEquals(
            listOf(
                "request:o1:29:CNY:p1:Coins", "success:o1:600:CNY:p1:Coins",
                "fail:o2:150:CNY:p2:Gems", "cancel:o3:1200:CNY:p3:Pack"
            ),
            Initialization.recorded().drop(before)
        )
    }
}

/*
 * Runs the InventoryBridge singleton against a config whose nAC units give each ad type an ordered
 * chain of providers, with ADShow rendering ads whose loads can be forced to fail and whose shown
 * ads carry a view tagged CLOSE_TAG. Every InventoryBridgeCallback call is captured by a
 * java.lang.reflect.Proxy as its method name plus its arguments in parentheses, so tests compare
 * plain strings such as "interstitialAdShown(Jinke)". setUp waits for the config, sets a birth
 * year 30 years back and consent for Probe, inits the bridge and registers the factories.
 * Callbacks arrive as the main looper is idled.
 */
package com.ixtenix.inventory

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.finder.ij.h.ADShow
import com.ixtenix.funnetworks.felis.ConfigCompat
import com.ixtenix.inventory.adapters.banner.BannerFactory
import com.ixtenix.inventory.adapters.interstitial.InterstitialFactory
import com.ixtenix.inventory.adapters.interstitialVideo.InterstitialVideoFactory
import com.ixtenix.inventory.adapters.rewarded.RewardedFactory
import com.ixtenix.inventory.api.adapter.AdProviderProxy
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.bridge.InventoryBridge
import com.ixtenix.inventory.bridge.InventoryBridgeCallback
import com.ixtenix.testing.backend
import com.ixtenix.testing.startFelis
import com.ixtenix.testing.waitFor
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class InventoryBridgeTest {
    private lateinit var server: MockWebServer
    private lateinit var activity: Activity
    private val calls = mutableListOf<String>()
    /**
     * A getter, so every use reads the current singleton, which setUp re-inits for each test.
     */
    private val bridge get() = InventoryBridge.getInstance()

    /**
     * Chains are tried in order: interstitials go Jinke DEFAULT, Jinke VIDEO, then Crosspromo;
     * rewarded starts with Probe, which always fails, then Jinke.
     */
    private val config = """{"eAs":[{"id":"a","pN":"com.a","n":"App A"}],"nAC":{"fIS":0,"mIS":60,"units":{
        "DEFAULT_BANNER":[{"sdkId":"Jinke","implId":"DEFAULT","params":{"placement":"b"}}],
        "DEFAULT_INTERSTITIAL":[{"sdkId":"Jinke","implId":"DEFAULT"},{"sdkId":"Jinke","implId":"VIDEO"},{"sdkId":"Crosspromo"}],
        "DEFAULT_REWARDED":[{"sdkId":"Probe"},{"sdkId":"Jinke","implId":"DEFAULT"}]}}}"""

    /**
     * Set in create, so a test can inspect the contextual data the mediation passed even though
     * the load then fails.
     */
    private var probePayload: Map<String, Any>? = null

    /** A provider whose loads always fail, recording what the mediation hands it. */
    private inner class ProbeFactory : AdProviderProxyFactory {
        override fun getAdType() = AdTypes.REWARDED
        override fun getImplementationId() = "DEFAULT"
        override fun getSdkId() = "Probe"
        override fun create(parameters: Map<String, String>, contextualData: Map<String, Any>): AdProviderProxy {
            probePayload = contextualData
            return object : AdProviderProxy {
                override fun load(activity: Activity, callback: AdProviderProxyCallback) =
                    callback.adLoadFailed(AdAdapterLoadErrors.OTHER, "probe")
                override fun clean() = Unit
            }
        }
    }

    @Before
    fun setUp() {
        // The fail flag is set through a static call, so it is reset here and in tearDown to keep
        // one test's setting from leaking into the next.
        ADShow.setFailLoads(false)
        server = backend { MockResponse().setBody(config) }
        val felis = startFelis(server)
        waitFor("config") { ConfigCompat.getRawData() != null }
        felis.legislation.setUserBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 30)
        felis.legislation.setGdprConsentProviders("""{"Probe":true}""")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Every method answers null, which holds only while the callback's methods return void or
        // object types.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InventoryBridgeCallback::class.java)) { _, method, args ->
            calls.add(method.name + (args?.joinToString(",", "(", ")") ?: ""))
            null
        } as InventoryBridgeCallback
        bridge.init(activity, callback)
        // As the engine's ad manager does.
        listOf(BannerFactory(), InterstitialFactory(), InterstitialVideoFactory(), RewardedFactory(), ProbeFactory())
            .forEach { bridge.adProviderService.addExternalSdkFactory(it) }
        ShadowLooper.idleMainLooper()
    }

    @After
    fun tearDown() {
        ADShow.setFailLoads(false)
        server.shutdown()
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    private fun closeAd() {
        val decor = activity.window.decorView as ViewGroup
        // The close view is searched for under the decor view, since a shown ad is attached to the
        // window and not to a given layout.
        decor.findViewWithTag<View>(ADShow.CLOSE_TAG).performClick()
        idle()
    }

    @Test
    fun bannerShowsHidesAndFallsBackToTheOfflineBanner() {
        val placeHolder = FrameLayout(activity)
        bridge.preloadBanners(activity)
        idle()
        bridge.showBanners(activity, placeHolder)
        idle()
        assertEquals(listOf("bannerLoadSucceeded"), calls)
        assertEquals(1, placeHolder.childCount)
        // The banner is the close view's parent, kept so its visibility can be checked after
        // hiding.
        val banner = (activity.window.decorView as ViewGroup).findViewWithTag<View>(ADShow.CLOSE_TAG).parent as View
        bridge.hideBanners(activity)
        idle()
        assertEquals(View.GONE, banner.visibility)
        assertEquals(0, placeHolder.childCount)

        ADShow.setFailLoads(true)
        // Re-init with the same callback while loads fail, so the bridge has no loaded banner and
        // places its offline ImageView instead.
        bridge.init(activity, bridge.callback)
        bridge.showBanners(activity, placeHolder)
        idle()
        val offline = placeHolder.getChildAt(0) as ImageView
        offline.performClick()
        assertEquals("offlineBannerAdClicked", calls.last())
    }

    @Test
    fun interstitialLoadsOnceShowsWithTheEnginePausedAndResets() {
        bridge.loadInterstitial(activity)
        idle()
        // A second load while one is held reports loaded again at once, without another idle.
        bridge.loadInterstitial(activity)
        assertEquals(listOf("interstitialAdLoaded", "interstitialAdLoaded"), calls)
        assertTrue(bridge.haveInterstitial())
        calls.clear()
        bridge.showInterstitial(activity)
        idle()
        assertEquals(listOf("pauseGameEngine", "interstitialAdShown(Jinke)"), calls)
        closeAd()
        // drop(2) skips the pause and shown entries, leaving the closed callback followed by the
        // engine resume.
        assertEquals(listOf("interstitialAdClosed(Jinke)", "resumeGameEngine"), calls.drop(2))
        assertFalse(bridge.haveInterstitial())
    }

    @Test
    fun interstitialFallsBackToTheHouseAdWhenJinkeFails() {
        ADShow.setFailLoads(true)
        bridge.loadInterstitial(activity)
        // A second pass runs work posted by the first, which lets the chain get past both failing
        // Jinke entries to Crosspromo.
        idle()
        idle()
        assertEquals(listOf("interstitialAdLoaded"), calls)
        bridge.showInterstitial(activity)
        idle()
        assertEquals(listOf("interstitialAdLoaded", "pauseGameEngine", "interstitialAdShown(Crosspromo)"), calls)
    }

    @Test
    fun rewardIsGrantedOnlyWhenWatchedAndCarriesTheIbaAnswer() {
        bridge.loadRewarded(activity)
        idle()
        // Probe's create saw iba true, given the consent and adult birth year set in setUp; after
        // its failure Jinke serves the ad.
        assertEquals(true, probePayload!!["iba"])
        assertEquals(listOf("rewardedAdLoaded"), calls)
        bridge.showRewarded(activity)
        idle()
        // Closed before any time passes, so the reward flag in the closed callback is false.
        closeAd()
        assertEquals("rewardedAdClosed(Jinke,false)", calls.last())

        bridge.loadRewarded(activity)
        idle()
        bridge.showRewarded(activity)
        // Advancing by the ad's full length before closing makes the flag true.
        ShadowLooper.idleMainLooper(ADShow.AD_LENGTH_MS, TimeUnit.MILLISECONDS)
        closeAd()
        assertEquals("rewardedAdClosed(Jinke,true)", calls.last())
    }

    @Test
    fun automaticInterstitialsFollowThePacing() {
        // createUnsafe builds a LifecycleRegistry without main-thread checks; it is never moved
        // past its initial state here.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override val lifecycle get() = registry
        }
        bridge.startAutomaticInterstitials(activity, owner.lifecycle)
        idle()
        assertTrue(bridge.haveInterstitial())
        assertTrue(bridge.showInterstitial(activity, "space", "placement"))
        idle()
        closeAd()
        idle()
        assertTrue(bridge.haveInterstitial())
        // Refused right after a close, though an ad is loaded; after 60 seconds of looper time the
        // same call succeeds.
        assertFalse(bridge.showInterstitial(activity, "space", "placement"))
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertTrue(bridge.showInterstitial(activity, "space", "placement"))
        idle()
        // Stopped before the close, so nothing is reloaded and no interstitial remains.
        bridge.stopAutomaticInterstitials()
        closeAd()
        assertFalse(bridge.haveInterstitial())
    }

    @Test
    fun nativeHouseAdFillsTheMappedViews() {
        bridge.loadNativeAd(activity)
        // The native house ad reports loaded without idling, so it loads synchronously.
        assertEquals(listOf("nativeAdLoaded"), calls)
        assertTrue(bridge.isNativeAdReady)
        val title = TextView(activity)
        bridge.showNativeAd(activity, mapOf("title" to title), emptyMap())
        // The title comes from the first external app in eAs, "App A".
        assertEquals("App A", title.text.toString())
        bridge.closeNativeAd()
        assertEquals(listOf("nativeAdLoaded", "nativeAdWillShow(Crosspromo)", "nativeAdClosed"), calls)
    }

    @Test
    fun disabledAdsDoNotLoadUntilEnabled() {
        bridge.disableAds()
        bridge.loadInterstitial(activity)
        idle()
        assertEquals(emptyList<String>(), calls)
        bridge.enableAds()
        bridge.loadInterstitial(activity)
        idle()
        assertEquals(listOf("interstitialAdLoaded"), calls)
        // Checked after re-enabling, for this activity.
        assertEquals(62, bridge.getHardcodedBannerHeight(activity))
    }

    @Test
    fun noBannerIsPlacedWhilePausedAndTheLoadedOneIsAfterResume() {
        val placeHolder = FrameLayout(activity)
        bridge.resumeBridge(activity)
        // Resume then pause leaves the bridge paused, so the banner loads but is not placed and
        // the offline ImageView holds the slot.
        bridge.pauseBridge(activity)
        idle()
        bridge.preloadBanners(activity)
        bridge.showBanners(activity, placeHolder)
        idle()
        assertTrue(calls.isEmpty())
        assertTrue(placeHolder.getChildAt(0) is ImageView)
        bridge.resumeBridge(activity)
        idle()
        // Resuming places the already loaded banner in place of the offline one and only then
        // reports it.
        assertEquals(listOf("bannerLoadSucceeded"), calls)
        assertEquals(1, placeHolder.childCount)
        assertFalse(placeHolder.getChildAt(0) is ImageView)
    }
}

/*
 * Connects the engine and the ad inventory layer in both directions. setup registers this object
 * as the bridge's callback and adds four adapter factories. After that, each ad event arrives here
 * and goes out as a messenger call whose method is the event's name. Pause and resume requests
 * skip the messenger and act on the engine binding directly. setup must run first, because the
 * bridge knows this object only once init has been called with it.
 */
package com.ixtenix.engine.ads

import android.app.Activity
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.EngineMessenger
import com.ixtenix.inventory.adapters.banner.BannerFactory
import com.ixtenix.inventory.adapters.interstitial.InterstitialFactory
import com.ixtenix.inventory.adapters.interstitialVideo.InterstitialVideoFactory
import com.ixtenix.inventory.adapters.rewarded.RewardedFactory
import com.ixtenix.inventory.bridge.InventoryBridge
import com.ixtenix.inventory.bridge.InventoryBridgeCallback

/**
 * The engine's ads: sets up the InventoryBridge with the Jinke adapters; every bridge callback
 * becomes a message to the engine named after it, and engine pause and resume go to the binding.
 */
class EngineAdManager(
    private val activity: Activity,
    private val messenger: EngineMessenger,
    private val engineBinding: EngineBinding
) : InventoryBridgeCallback {

    /**
     * Looked up through InventoryBridge.getInstance() on every access rather than held in a field.
     */
    val bridge: InventoryBridge get() = InventoryBridge.getInstance()

    fun setup() {
        bridge.init(activity, this)
        // The factories are added only when the bridge exposes an ad provider service after init.
        // When it is null, no adapters are registered and setup returns without any sign of it.
        bridge.adProviderService?.let { service ->
            listOf(BannerFactory(), InterstitialFactory(), InterstitialVideoFactory(), RewardedFactory())
                .forEach { service.addExternalSdkFactory(it) }
        }
    }

    /**
     * Every event is sent with an empty message unless the caller supplies one, so events with no
     * payload reach the engine as the method name plus an empty string.
     */
    private fun send(method: String, message: String = "") = messenger.sendMessage(method, message)

    override fun pauseGameEngine() = engineBinding.pauseEngine()
    override fun resumeGameEngine() = engineBinding.resumeEngine()
    override fun bannerLoadSucceeded() = send("bannerLoadSucceeded")
    override fun offlineBannerAdClicked() = send("offlineBannerAdClicked")
    override fun adjustableBannerLoadSucceeded() = send("adjustableBannerLoadSucceeded")
    override fun adjustableBannerLoadFailed() = send("adjustableBannerLoadFailed")
    override fun adjustableOfflineBannerClicked() = send("adjustableOfflineBannerClicked")
    override fun interstitialAdLoaded() = send("interstitialAdLoaded")
    override fun interstitialAdLoadFailed() = send("interstitialAdLoadFailed")
    /**
     * A null provider id is sent as an empty string, so the engine always gets a non-null message.
     * The same holds for the other shown, failed and closed events that take a provider id.
     */
    override fun interstitialAdShown(adProviderId: String?) = send("interstitialAdShown", adProviderId.orEmpty())
    override fun interstitialAdShowFailed(adProviderId: String?) = send("interstitialAdShowFailed", adProviderId.orEmpty())
    override fun interstitialAdClosed(adProviderId: String?) = send("interstitialAdClosed", adProviderId.orEmpty())
    override fun rewardedAdLoaded() = send("rewardedAdLoaded")
    override fun rewardedAdLoadFailed() = send("rewardedAdLoadFailed")
    override fun rewardedAdShown(adProviderId: String?) = send("rewardedAdShown", adProviderId.orEmpty())
    override fun rewardedAdShowFailed(adProviderId: String?) = send("rewardedAdShowFailed", adProviderId.orEmpty())
    /**
     * The message joins the provider id and the reward flag with a comma. Provider "p1" with a
     * reward gives "p1,true", and a null provider without one gives ",false".
     */
    override fun rewardedAdClosed(adProviderId: String?, reward: Boolean) = send("rewardedAdClosed", "${adProviderId.orEmpty()},$reward")
    override fun nativeAdLoaded() = send("nativeAdLoaded")
    override fun nativeAdLoadFailed() = send("nativeAdLoadFailed")
    override fun nativeAdWillShow(adProviderId: String?) = send("nativeAdWillShow", adProviderId.orEmpty())
    override fun nativeAdShowFailed() = send("nativeAdShowFailed")
    override fun nativeAdClosed() = send("nativeAdClosed")
}

/*
 * Game-facing events for each ad kind: load results, shows, show failures and closes, each with
 * the provider id where one is known. Because it extends GameEngineLifecycleController, the same
 * object can also pause and resume the engine around full-screen ads.
 */
package com.ixtenix.inventory.bridge;

/**
 * What the game hears from the InventoryBridge.
 */
public interface InventoryBridgeCallback extends GameEngineLifecycleController {
    void bannerLoadSucceeded();

    void offlineBannerAdClicked();

    void adjustableBannerLoadSucceeded();

    void adjustableBannerLoadFailed();

    void adjustableOfflineBannerClicked();

    void interstitialAdLoaded();

    void interstitialAdLoadFailed();

    void interstitialAdShown(String adProviderId);

    void interstitialAdShowFailed(String adProviderId);

    void interstitialAdClosed(String adProviderId);

    void rewardedAdLoaded();

    void rewardedAdLoadFailed();

    void rewardedAdShown(String adProviderId);

    void rewardedAdShowFailed(String adProviderId);

    /**
     * reward tells whether the closed rewarded ad earned its reward.
     */
    void rewardedAdClosed(String adProviderId, boolean reward);

    void nativeAdLoaded();

    void nativeAdLoadFailed();

    void nativeAdWillShow(String adProviderId);

    void nativeAdShowFailed();

    void nativeAdClosed();
}

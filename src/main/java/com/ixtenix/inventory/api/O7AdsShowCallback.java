/*
 * Reports each step of showing an ad, together with the provider that served it; the reward flag
 * on dismissal tells whether a rewarded ad earned its reward.
 */
package com.ixtenix.inventory.api;

import com.ixtenix.inventory.api.core.AdUnits;

public interface O7AdsShowCallback {
    void onAdWillShow(AdUnits adUnit, String adProviderId);

    void onAdShown(AdUnits adUnit, String adProviderId);

    void onAdShowFailed(AdUnits adUnit, String adProviderId, String error);

    void onAdDismissed(AdUnits adUnit, String adProviderId, boolean reward);

    void onAdClicked(AdUnits adUnit, String adProviderId);

    void onOfflineAdClicked(AdUnits adUnit);
}

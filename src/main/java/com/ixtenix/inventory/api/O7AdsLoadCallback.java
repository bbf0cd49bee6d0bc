/*
 * Reports, per ad unit, whether a load ended with an ad or with none.
 */
package com.ixtenix.inventory.api;

import com.ixtenix.inventory.api.core.AdUnits;

public interface O7AdsLoadCallback {
    void onAdLoaded(AdUnits adUnit);

    void onAdLoadFailed(AdUnits adUnit);
}

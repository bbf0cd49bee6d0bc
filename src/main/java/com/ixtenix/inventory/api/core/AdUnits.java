/*
 * Named ad placements, each tied to one ad type; both banner units map to BANNER, so they draw on
 * the same banner factories, and each name is the key of its provider list in the ad config.
 */
package com.ixtenix.inventory.api.core;

public enum AdUnits {
    DEFAULT_BANNER(AdTypes.BANNER),
    ADJUSTABLE_BANNER(AdTypes.BANNER),
    DEFAULT_INTERSTITIAL(AdTypes.INTERSTITIAL),
    DEFAULT_REWARDED(AdTypes.REWARDED),
    NATIVE(AdTypes.NATIVE);

    private final AdTypes adType;

    AdUnits(AdTypes adType) {
        this.adType = adType;
    }

    public AdTypes getAdType() {
        return adType;
    }
}

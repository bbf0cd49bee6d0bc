/*
 * Maps the interstitial pacing values from the ad config's compact JSON keys onto fields in
 * seconds.
 */
package com.ixtenix.inventory.bridge.logic;

import com.squareup.moshi.Json;

/**
 * Pacing of automatic interstitials, from the ad config: the first may show firstDelaySeconds
 * after the start, the next ones minIntervalSeconds after the last full-page ad.
 */
public class FullpageConfig {
    @Json(name = "fIS")
    public long firstDelaySeconds;

    @Json(name = "mIS")
    public long minIntervalSeconds;

    /**
     * How long to wait before retrying after a failed load; 30 seconds unless the config sets it.
     */
    @Json(name = "rIS")
    public long reloadDelaySeconds = 30;
}

/*
 * Kinds of ad, used to pick the factories that may serve an ad unit.
 */
package com.ixtenix.inventory.api.core;

public enum AdTypes {
    BANNER, INTERSTITIAL, REWARDED, NATIVE
}

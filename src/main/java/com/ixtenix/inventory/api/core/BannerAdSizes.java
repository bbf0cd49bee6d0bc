/*
 * Sizes a banner proxy can ask for; FIT_PARENT is the only one.
 */
package com.ixtenix.inventory.api.core;

public enum BannerAdSizes {
    /** The banner takes the placeholder's size. */
    FIT_PARENT
}

/*
 * Two signals, show and hide, for whatever displays the banner.
 */
package com.ixtenix.inventory.bridge;

/**
 * Told when the game wants the banner shown or hidden.
 */
public interface BannerShowCallback {
    void bannerShouldShow();

    void bannerShouldHide();
}

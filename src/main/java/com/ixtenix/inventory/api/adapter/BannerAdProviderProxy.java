/*
 * A provider proxy for banners: once loaded, it hands back a view and reports the size it wants.
 */
package com.ixtenix.inventory.api.adapter;

import android.view.View;

import com.ixtenix.inventory.api.core.BannerAdSizes;

public interface BannerAdProviderProxy extends AdProviderProxy {
    /** The view to put into the banner placeholder. */
    View show();

    BannerAdSizes getBannerSize();
}

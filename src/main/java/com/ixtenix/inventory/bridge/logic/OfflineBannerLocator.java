/*
 * Returns the offline banner's drawables as an array, which here holds one image.
 */
package com.ixtenix.inventory.bridge.logic;

import android.content.Context;

import com.ixtenix.inventory.bridge.R;

/**
 * The images of the banner shown when no banner ad loads.
 */
public class OfflineBannerLocator {
    public int[] getBannerResourceArray(Context context) {
        return new int[]{R.drawable.inventory_offline_banner};
    }
}

/*
 * A provider proxy for full-screen ads, shown over the given activity.
 */
package com.ixtenix.inventory.api.adapter;

import android.app.Activity;

public interface FullpageAdProviderProxy extends AdProviderProxy {
    void show(Activity activity);
}

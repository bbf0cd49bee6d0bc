/*
 * One provider's ad: load reports through its callback, and clean releases the ad before the
 * mediation replaces the proxy.
 */
package com.ixtenix.inventory.api.adapter;

import android.app.Activity;

/**
 * One ad of one provider's SDK.
 */
public interface AdProviderProxy {
    void load(Activity activity, AdProviderProxyCallback callback);

    void clean();
}

/*
 * Lets a provider's proxy report load results, show failures, closing and reward back to the
 * mediation, which ignores calls from proxies it has already replaced.
 */
package com.ixtenix.inventory.api.adapter;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;

public interface AdProviderProxyCallback {
    void adLoaded();

    void adLoadFailed(AdAdapterLoadErrors error, String message);

    void adShowFailed(AdAdapterShowErrors error, String message);

    void adClosed();

    void adRewarded();
}

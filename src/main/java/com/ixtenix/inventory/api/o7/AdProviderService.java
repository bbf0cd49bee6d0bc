/*
 * Registry of provider factories: adapters are added to it, and the mediation looks one up by ad
 * type, SDK id and implementation id for each config entry.
 */
package com.ixtenix.inventory.api.o7;

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

/**
 * The ad provider factories the mediation can choose from.
 */
public interface AdProviderService {
    void addExternalSdkFactory(AdProviderProxyFactory factory);

    /** The factory for the ad type, SDK and implementation, or null. */
    AdProviderProxyFactory getFactory(AdTypes adType, String sdkId, String implementationId);
}

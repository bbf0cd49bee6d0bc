/*
 * Registers the video variant of the interstitial ad type. It reports the same ad type and SDK
 * identifier as the default interstitial factory and is told apart only by its implementation id.
 * It creates an InterstitialVideoAdAdapter for the given placements and payload.
 */
package com.ixtenix.inventory.adapters.interstitialVideo;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class InterstitialVideoFactory implements AdProviderProxyFactory {

    private static final String SDK_ID = "Jinke";

    @Override
    public AdTypes getAdType() {
        return AdTypes.INTERSTITIAL;
    }

    @Override
    public AdProviderProxy create(Map<String,String> placements, Map<String,Object> payload) {
        return new InterstitialVideoAdAdapter(placements,payload);
    }

    @Override
    public String getImplementationId() {
        // This id is what separates this factory from the "DEFAULT" one with the same type and SDK
        // id.
        return "VIDEO";
    }

    @Override
    public String getSdkId() {
        return SDK_ID;
    }

}

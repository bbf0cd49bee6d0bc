/*
 * Registers the default interstitial implementation: it reports the interstitial ad type, the
 * shared SDK identifier and the implementation id "DEFAULT", and builds a MateInterstitialAdapter
 * from the placements and payload maps it is given.
 */
package com.ixtenix.inventory.adapters.interstitial;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class InterstitialFactory implements AdProviderProxyFactory {

    private static final String SDK_ID = "Jinke";

    @Override
    public AdTypes getAdType() {
        return AdTypes.INTERSTITIAL;
    }

    @Override
    public AdProviderProxy create(Map<String,String> placements, Map<String,Object> payload) {
        // Each call returns a new adapter that holds the given maps.
        return new MateInterstitialAdapter(placements,payload);
    }

    @Override
    public String getImplementationId() {
        return "DEFAULT";
    }

    @Override
    public String getSdkId() {
        return SDK_ID;
    }

}

/*
 * Registers the rewarded ad implementation: it reports the rewarded ad type, the shared SDK
 * identifier and the implementation id "DEFAULT", and creates a MateRewardedAdAdapter holding the
 * placements and payload maps.
 */
package com.ixtenix.inventory.adapters.rewarded;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class RewardedFactory implements AdProviderProxyFactory {

    private static final String SDK_ID = "Jinke";

    @Override
    public AdTypes getAdType() {
        return AdTypes.REWARDED;
    }

    @Override
    public AdProviderProxy create(Map<String,String> placements, Map<String,Object> payload) {
        // Each call builds a fresh adapter, so reward state is never shared between instances.
        return new MateRewardedAdAdapter(placements, payload);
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

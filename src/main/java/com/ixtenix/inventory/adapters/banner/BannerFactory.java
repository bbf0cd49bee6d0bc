/*
 * Supplies the banner ad proxy for this SDK id. It builds one MateBannerAdapter on the first
 * create call and returns that same instance every time after.
 */
package com.ixtenix.inventory.adapters.banner;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class BannerFactory implements AdProviderProxyFactory {
    private static final String SDK_ID = "Jinke";
    private MateBannerAdapter mateBannerAdapter;

    @Override
    public AdTypes getAdType() {
        return AdTypes.BANNER;
    }

    @Override
    public AdProviderProxy create(Map<String, String> parameters, Map<String, Object> contextualData) {
        // Later calls ignore their parameters, because the adapter keeps the maps it was first
        // built with.
        if (mateBannerAdapter == null) {
            mateBannerAdapter = new MateBannerAdapter(parameters, contextualData);
        }
        return mateBannerAdapter;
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

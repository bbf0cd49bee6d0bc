/*
 * Keeps factories in registration order and finds one by exact match of ad type, SDK id and
 * implementation id.
 */
package com.ixtenix.inventory.bridge.services;

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.o7.AdProviderService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The factories registered by the app (the SDK adapters) and by the bridge (crosspromo).
 */
public class ExternalAdapterServiceImpl implements AdProviderService {

    /**
     * Copy-on-write, so a lookup that iterates while a factory is added works on a snapshot
     * without failing.
     */
    private final List<AdProviderProxyFactory> factories = new CopyOnWriteArrayList<>();

    @Override
    public void addExternalSdkFactory(AdProviderProxyFactory factory) {
        factories.add(factory);
    }

    @Override
    public AdProviderProxyFactory getFactory(AdTypes adType, String sdkId, String implementationId) {
        // The first registered match wins, so a later factory with the same three keys is never
        // picked; no match gives null, and O7AdsImpl then skips the entry.
        for (AdProviderProxyFactory factory : factories) {
            if (factory.getAdType() == adType && factory.getSdkId().equals(sdkId)
                    && factory.getImplementationId().equals(implementationId)) {
                return factory;
            }
        }
        return null;
    }
}

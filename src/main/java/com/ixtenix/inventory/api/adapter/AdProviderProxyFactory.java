/*
 * Tells which ad type, SDK and implementation it serves, so the mediation can match it against a
 * config entry, and builds a proxy from that entry's params and contextual data.
 */
package com.ixtenix.inventory.api.adapter;

import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

/**
 * Creates the ads of one SDK (sdk id) and one implementation of an ad type.
 */
public interface AdProviderProxyFactory {
    AdTypes getAdType();

    AdProviderProxy create(Map<String, String> parameters, Map<String, Object> contextualData);

    String getImplementationId();

    String getSdkId();
}

/*
 * Loads the ad implementation by its fully qualified class name and builds it with its no-argument
 * constructor.
 */
package com.ixtenix.inventory.api.provider;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.api.O7Ads;

/**
 * Finds the O7Ads implementation by its class name; null when the build has none.
 */
public class O7InventoryReflectionProvider {

    static final String IMPLEMENTATION_CLASS = "com.ixtenix.inventory.impl.O7AdsImpl";

    public O7Ads provideO7Ads(ImplementationMode mode) {
        try {
            O7Ads o7Ads = (O7Ads) Class.forName(IMPLEMENTATION_CLASS).getDeclaredConstructor().newInstance();
            Logger.debug("O7InventoryReflectionProvider", "O7Ads implementation found, mode %s", mode);
            return o7Ads;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Logger.warn("O7InventoryReflectionProvider", "No O7Ads implementation: %s", e);
            return null;
        }
    }
}

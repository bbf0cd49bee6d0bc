/*
 * Picks the ad implementation mode from AppConfig.DEBUG: DEBUG when the flag is set, RELEASE
 * otherwise.
 */
package com.ixtenix.inventory.bridge;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.inventory.api.provider.ImplementationMode;

public final class InventoryMapper {

    private InventoryMapper() {
    }

    public static ImplementationMode getInventoryImplementationMode() {
        return AppConfig.DEBUG ? ImplementationMode.DEBUG : ImplementationMode.RELEASE;
    }
}

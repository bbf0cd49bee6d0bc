/*
 * Whether the ad implementation runs in release or in debug form.
 */
package com.ixtenix.inventory.api.provider;

public enum ImplementationMode {
    RELEASE, DEBUG
}

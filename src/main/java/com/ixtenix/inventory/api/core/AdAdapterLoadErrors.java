/*
 * Kinds of load failure a proxy reports; only OTHER exists, so the message carries the detail.
 */
package com.ixtenix.inventory.api.core;

public enum AdAdapterLoadErrors {
    OTHER
}

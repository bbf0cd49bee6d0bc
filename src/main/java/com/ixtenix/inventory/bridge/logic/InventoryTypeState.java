/*
 * The stages of one ad type's load, as InventoryTypeStateManager keeps them.
 */
package com.ixtenix.inventory.bridge.logic;

public enum InventoryTypeState {
    NOT_LOADED, LOADING, LOADED, RESET, DISABLED
}

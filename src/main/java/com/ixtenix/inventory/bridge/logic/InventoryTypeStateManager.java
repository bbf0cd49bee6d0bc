/*
 * Holds one state value behind synchronized methods, so reads and writes from different threads
 * happen one at a time.
 */
package com.ixtenix.inventory.bridge.logic;

/**
 * The state of one ad type: a load may start when nothing is loaded or loading and the type is
 * not disabled.
 */
public class InventoryTypeStateManager {

    private InventoryTypeState state = InventoryTypeState.NOT_LOADED;

    public synchronized void updateState(InventoryTypeState state) {
        this.state = state;
    }

    public synchronized boolean isDisabled() {
        return state == InventoryTypeState.DISABLED;
    }

    public synchronized boolean isLoaded() {
        return state == InventoryTypeState.LOADED;
    }

    /**
     * LOADING and LOADED block a new load until the state goes to RESET or NOT_LOADED; DISABLED
     * blocks it until updateState changes it.
     */
    public synchronized boolean canStartLoading() {
        return state == InventoryTypeState.NOT_LOADED || state == InventoryTypeState.RESET;
    }
}

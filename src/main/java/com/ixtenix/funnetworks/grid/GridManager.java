/*
 * Holds the Activity it is built with. It has no other state and no behaviour.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;

/**
 * The grid (game wall and promo) data holder the engine is handed; the grid data itself is the
 * remote config.
 */
public class GridManager {

    private final Activity activity;

    public GridManager(Activity activity) {
        this.activity = activity;
    }
}

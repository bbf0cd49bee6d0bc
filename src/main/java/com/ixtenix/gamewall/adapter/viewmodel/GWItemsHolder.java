/*
 * Base for a game wall row holder: keeps the row's view and takes the item bound to it.
 */
package com.ixtenix.gamewall.adapter.viewmodel;

import android.view.View;

import com.ixtenix.gamewall.data.GWBaseData;

/**
 * A game wall row's view and the item bound to it.
 */
public abstract class GWItemsHolder {

    public final View itemView;
    private GWBaseData gwItem;

    protected GWItemsHolder(View itemView) {
        this.itemView = itemView;
    }

    public void setGWItem(GWBaseData gwItem) {
        this.gwItem = gwItem;
    }
}

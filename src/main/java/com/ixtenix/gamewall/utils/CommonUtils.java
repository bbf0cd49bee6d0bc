/*
 * Sends an offer click to the backend, then launches the promoted app, or else opens a view intent
 * for the offer's click URL or a market link built from its package name.
 */
package com.ixtenix.gamewall.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.data.GWOfferData;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Reports the click, then opens the offer's app when it is installed, else its store page.
     */
    public static void postStartPromoOffer(GWOfferData offer, Context context, BackendCommunication backend) {
        // The click is reported before anything opens, so it is counted even when no activity can
        // handle the intent.
        backend.reportOfferClick(offer);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
        if (intent == null) {
            String url = offer.getClickUrl() != null ? offer.getClickUrl()
                    : "market://details?id=" + offer.getPackageName();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // NEW_TASK lets this start an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("CommonUtils", "Cannot open offer %s", offer.getAppId());
        }
    }
}

/*
 * Gets the nAC object out of the raw config held by ConfigCompat and returns it as JSON text. It
 * falls back to "{}" when there is no config, the config is not valid JSON, or nAC is missing or
 * is not an object.
 */
package com.ixtenix.funnetworks;

import android.content.Context;

import com.ixtenix.funnetworks.felis.ConfigCompat;

import org.json.JSONException;
import org.json.JSONObject;

public final class FunNetworks {

    private FunNetworks() {
    }

    /** The ad config: the nAC section of the current config, "{}" without one. */
    public static String getAdConfig(Context context) {
        String raw = ConfigCompat.getRawData();
        if (raw == null) {
            return "{}";
        }
        try {
            // optJSONObject gives null both when the key is missing and when its value is not an
            // object, so both fall back to "{}".
            JSONObject adConfig = new JSONObject(raw).optJSONObject("nAC");
            return adConfig == null ? "{}" : adConfig.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

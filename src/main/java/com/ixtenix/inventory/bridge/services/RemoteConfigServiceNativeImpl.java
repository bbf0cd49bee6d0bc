/*
 * Reads ad settings from the app's remote config on each call, with no caching here.
 */
package com.ixtenix.inventory.bridge.services;

import com.ixtenix.felis.core.config.domain.NativeAppConfig;
import com.ixtenix.felis.core.config.dto.ExternalAppData;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.felis.ConfigCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The remote config as the ad mediation reads it: the ad config (nAC) and the external apps.
 */
public class RemoteConfigServiceNativeImpl {

    public JSONObject getAdConfig() {
        try {
            // Parses the ad config text again on each call; text that is not valid JSON gives an
            // empty object, so later lookups find nothing.
            return new JSONObject(FunNetworks.getAdConfig(null));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public List<ExternalAppData> getExternalApps() {
        NativeAppConfig config = ConfigCompat.getNativeAppConfig();
        // With no native app config yet, the list is empty, and firstNotInstalled then returns
        // null.
        return config == null ? Collections.emptyList() : config.getExternalApps();
    }
}

/*
 * Debug-mode counterpart of O7Ads: initDebug sets up the same services, createDebugViewGroup
 * builds buttons that drive loads and shows with callbacks the caller supplies, and openSettings
 * starts the debug settings screen.
 */
package com.ixtenix.inventory.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.api.o7.AdProviderService;
import com.ixtenix.inventory.bridge.services.AnalyticsServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.AppContextServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.LegislationServiceNativeImpl;
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl;

import java.util.Map;

/**
 * The mediation's debug mode: load and show buttons per ad unit and a settings screen.
 */
public interface O7AdsDebug {
    void initDebug(Context context, RemoteConfigServiceNativeImpl remoteConfigService,
            LegislationServiceNativeImpl legislationService, AnalyticsServiceNativeImpl analyticsService,
            AppContextServiceNativeImpl appContextService, AdProviderService adProviderService);

    /**
     * Only ad units present in both maps get a row of buttons.
     */
    ViewGroup createDebugViewGroup(Activity activity, Map<AdUnits, O7AdsLoadCallback> loadCallbacks,
            Map<AdUnits, O7AdsShowCallback> showCallbacks);

    void openSettings(Context context);
}

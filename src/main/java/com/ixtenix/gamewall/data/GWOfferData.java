/*
 * Holds one game wall offer's fixed data beside its type and grid position: unit type, app id,
 * package, name, icon, creative and click URLs. Its JSON summary is the itemConf of click
 * analytics events.
 */
package com.ixtenix.gamewall.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer of one of the maker's apps: its name, icon, creative (video thumbnail) and where a
 * tap leads.
 */
public class GWOfferData extends GWBaseData {

    private final String unitTypeStr;
    private final String appId;
    private final String packageName;
    private final String name;
    private final String iconUrl;
    private final String creativeUrl;
    private final String clickUrl;

    public GWOfferData(ItemType type, int rowIdx, int colIdx, String unitTypeStr, String appId,
            String packageName, String name, String iconUrl, String creativeUrl, String clickUrl) {
        super(type, rowIdx, colIdx);
        this.unitTypeStr = unitTypeStr;
        this.appId = appId;
        this.packageName = packageName;
        this.name = name;
        this.iconUrl = iconUrl;
        this.creativeUrl = creativeUrl;
        this.clickUrl = clickUrl;
    }

    public String getUnitTypeStr() {
        return unitTypeStr;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** The item's configuration as analytics reports it. */
    public String prepareItemConf() {
        try {
            // Example: unit type "video", app id "42" and a creative give
            // {"unitType":"video","appId":"42","creative":"..."}. org.json's put drops a key whose
            // value is null, so a missing creative is left out.
            return new JSONObject().put("unitType", unitTypeStr).put("appId", appId)
                    .put("creative", creativeUrl).toString();
        } catch (JSONException e) {
            // If the JSON cannot be built, "{}" is returned instead.
            return "{}";
        }
    }
}

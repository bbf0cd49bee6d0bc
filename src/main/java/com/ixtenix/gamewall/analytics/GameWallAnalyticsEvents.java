/*
 * Analytics events for the game wall, all in the "gamewall" group, for item clicks and for
 * closing.
 */
package com.ixtenix.gamewall.analytics;

import com.ixtenix.felis.core.analytics.event.AnalyticsEvent;

public final class GameWallAnalyticsEvents {

    private static final String GROUP = "gamewall";

    private GameWallAnalyticsEvents() {
    }

    public static class GwOnClickAnalyticsEvent extends AnalyticsEvent {
        public GwOnClickAnalyticsEvent(String unitType, String appId, int rowIdx, int colIdx,
                String itemType, String itemConf) {
            // The grid position is passed as "row:col", for example row 2 and column 0 give "2:0".
            super(GROUP, "click", false, unitType, appId, rowIdx + ":" + colIdx, itemType, null, itemConf);
        }
    }

    public static class GwCloseAnalyticsEvent extends AnalyticsEvent {
        public GwCloseAnalyticsEvent(String itemType) {
            super(GROUP, "close", false, itemType);
        }
    }
}

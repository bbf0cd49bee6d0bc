// Stand-in for the Jinke event SDK (not available here): ad events are recorded in memory
// ("channel/type/event") instead of being sent to the channel.
package com.jinke.events;

import java.util.ArrayList;
import java.util.List;

public class JinkeAdEvents {

    private static final List<String> RECORDED = new ArrayList<>();

    private final String channel;
    private final String adType;

    public JinkeAdEvents(String channel, String adType) {
        this.channel = channel;
        this.adType = adType;
    }

    public void adRequest() {
        synchronized (RECORDED) {
            RECORDED.add(channel + "/" + adType + "/request");
        }
    }

    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }
}

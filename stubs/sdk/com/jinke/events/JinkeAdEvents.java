// Stand-in for the Jinke event SDK (not available here): ad events ("channel/type/event") go to
// the log instead of to the channel.
package com.jinke.events;

import android.util.Log;

public class JinkeAdEvents {

    private final String channel;
    private final String adType;

    public JinkeAdEvents(String channel, String adType) {
        this.channel = channel;
        this.adType = adType;
    }

    public void adRequest() {
        Log.i("JinkeAdEvents", channel + "/" + adType + "/request");
    }
}

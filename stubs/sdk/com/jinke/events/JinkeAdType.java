// Stand-in for the Jinke event SDK (not available here): the ad types its events name.
package com.jinke.events;

public enum JinkeAdType {
    BANNER("banner"), INTERSTITIAL("interstitial"), VIDEO("video");

    private final String name;

    JinkeAdType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

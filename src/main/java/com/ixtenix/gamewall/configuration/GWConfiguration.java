/*
 * Holds the game wall display options given at construction. It has one flag, for the ad label on
 * video cross-promotion rows.
 */
package com.ixtenix.gamewall.configuration;

/**
 * How the game wall shows its rows.
 */
public class GWConfiguration {

    private final boolean videoCpAddLabel;

    public GWConfiguration(boolean videoCpAddLabel) {
        this.videoCpAddLabel = videoCpAddLabel;
    }

    /** Whether video cross-promotion rows carry the ad label. */
    public boolean isVideoCpAddLabel() {
        return videoCpAddLabel;
    }
}

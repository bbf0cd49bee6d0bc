// Stand-in for the Jinke ad SDK (not available here): the listener of a rewarded video ad.
package com.finder.ij.h;

public interface ADRewardListener extends ADListener {
    void onReward();
}

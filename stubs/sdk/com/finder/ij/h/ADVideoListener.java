// Stand-in for the Jinke ad SDK (not available here): the listener of a video ad.
package com.finder.ij.h;

public interface ADVideoListener extends ADListener {
    void onComplete();
}

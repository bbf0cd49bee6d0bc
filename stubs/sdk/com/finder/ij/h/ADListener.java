// Stand-in for the Jinke ad SDK (not available here): the listener of an ad.
package com.finder.ij.h;

public interface ADListener {
    void onError(ADError error);

    void onSuccess();

    void onClose();
}

/*
 * Pauses and resumes the game engine; the crosspromo interstitial pauses it while its dialog is
 * open.
 */
package com.ixtenix.inventory.bridge;

public interface GameEngineLifecycleController {
    void pauseGameEngine();

    void resumeGameEngine();
}

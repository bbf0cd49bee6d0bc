// Stand-in for ExoPlayer 2 (not served here): a player that decodes nothing. It keeps its state,
// volume and listeners; prepare() makes it ready, and while it plays, the media ends DURATION_MS
// later on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    public static final long DURATION_MS = 10_000;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = () -> setState(STATE_ENDED);
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private boolean released;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare() {
        setState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        setState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacks(end);
        listeners.clear();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    private void setState(int state) {
        playbackState = state;
        handler.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(end, DURATION_MS);
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}

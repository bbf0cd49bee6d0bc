// Stand-in for the Unity 2019.4 player (the engine, which is not here): a plain view that
// records what the app does to it (pause, resume, focus, key events, configuration changes, quit)
// and the messages sent to its scripts, and renders nothing.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String> MESSAGES = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setContentDescription("engine view");
    }

    /** A message to a script method of a game object. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (MESSAGES) {
            MESSAGES.add(gameObject + "." + method + "(" + message + ")");
        }
    }

    /**
     * Unity's player has no getter for sent messages; only this stub offers one.
     */
    public static List<String> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    /**
     * Also exists only in this stub; Unity's player keeps no readable event list.
     */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public void pause() {
        events.add("pause");
    }

    public void resume() {
        events.add("resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        events.add("focus:" + hasFocus);
    }

    public void configurationChanged(Configuration configuration) {
        events.add("configuration:" + configuration.orientation);
    }

    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            events.add("key:" + ((KeyEvent) event).getKeyCode());
        }
        return true;
    }

    public void quit() {
        events.add("quit");
    }
}

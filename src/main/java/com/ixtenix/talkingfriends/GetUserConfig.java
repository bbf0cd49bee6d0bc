/*
 * Holds the application Context in a process-wide singleton, so code without an Activity can open
 * the "Jinke" preferences. init must run first; before that, getPreferences throws
 * IllegalStateException. Only the application context is kept, so the singleton doesn't keep the
 * Activity alive.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The JinKe user's state, kept in the "Jinke" preferences; init gives it the app's context.
 */
public class GetUserConfig {

    public static final String PREFS = "Jinke";

    private static final GetUserConfig INSTANCE = new GetUserConfig();

    private Context context;

    public static GetUserConfig getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public SharedPreferences getPreferences() {
        if (context == null) {
            throw new IllegalStateException("GetUserConfig.init was not called");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

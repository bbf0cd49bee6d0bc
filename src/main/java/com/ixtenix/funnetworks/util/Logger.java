/*
 * Wraps android.util.Log with one switch that silences every level. Messages with arguments are
 * built by String.format.
 */
package com.ixtenix.funnetworks.util;

import android.util.Log;

/**
 * The app's log, on unless the engine turns it off (nativeLogging).
 */
public final class Logger {

    /**
     * The flag is volatile, so a change made on one thread is seen by loggers on others.
     */
    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String tag, String format, Object... args) {
        if (enabled) Log.d(tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        if (enabled) Log.i(tag, format(format, args));
    }

    public static void verbose(String tag, String format, Object... args) {
        if (enabled) Log.v(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        if (enabled) Log.w(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        if (enabled) Log.e(tag, format(format, args));
    }

    public static void error(String message) {
        // The untagged overloads log errors under the tag "App".
        if (enabled) Log.e("App", message);
    }

    public static void error(String message, Throwable throwable) {
        if (enabled) Log.e("App", message, throwable);
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is used as it is, so a plain message containing "%" does not
        // throw, and a null text logs "null". With arguments, "%s failed" and "x" give "x failed".
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}

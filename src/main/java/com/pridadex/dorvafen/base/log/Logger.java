/*
 * Logging helpers over android.util.Log, at info, debug or error level.
 */
package com.pridadex.dorvafen.base.log;

import android.util.Log;

/**
 * The app's log: tag and message to android.util.Log (tag "DorvaFen" when none is given).
 */
public class Logger {

    /**
     * Tag used when the caller gives none.
     */
    private static final String TAG = "DorvaFen";

    public static void log(Object msg) {
        // String.valueOf logs null as "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        // Same as d; both log at debug level.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

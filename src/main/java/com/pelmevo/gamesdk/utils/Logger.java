/*
 * Writes SDK messages to logcat under one tag: debug level for log and debug, info level for i,
 * info and logWithTag, and error level for e.
 */
package com.pelmevo.gamesdk.utils;

import android.util.Log;

/**
 * The SDK's log. Every method joins its arguments with spaces.
 */
public class Logger {
    private static final String TAG = "PelmeVo";

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // append(Object) writes null as "null" and a Throwable through its toString, so no
            // stack trace is logged.
            sb.append(o);
        }
        return sb.toString();
    }

    public static void log(Object... msg) {
        Log.d(TAG, join(msg));
    }

    public static void debug(Object... msg) {
        Log.d(TAG, join(msg));
    }

    public static void i(Object... msg) {
        Log.i(TAG, join(msg));
    }

    public static void info(Object... msg) {
        Log.i(TAG, join(msg));
    }

    public static void e(Object... msg) {
        Log.e(TAG, join(msg));
    }

    public static void logWithTag(String tag, Object... msg) {
        // Uses the same info level as info, with the caller's tag in place of the SDK tag.
        Log.i(tag, join(msg));
    }
}

/*
 * Writes SDK messages to Android's info log under one fixed tag; the two-argument form joins key
 * and value with "==".
 */
package com.melmetor.elvatix.utils;

import android.util.Log;

/**
 * 融合SDK日志
 */
public class Logs {

    private static final String TAG = "JJYX";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String key, String value) {
        Log.i(TAG, key + "==" + value);
    }
}

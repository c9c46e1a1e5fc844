/*
 * Wraps SharedPreferences opened in private mode through the application context. Every factory
 * builds a new wrapper, but Android hands out one SharedPreferences object per file name in a
 * process, so all wrappers of one file see the same data. The factories that take no context use
 * Constants.APP_CONTEXT, which must be set first.
 */
package com.pelmevo.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmevo.gamesdk.constant.Constants;

/**
 * Shared preferences by file name. Without a name the SDK's file Constants.SP_NAME is used, so
 * getInstance(), getInstance(Context) and getPrefs(Constants.SP_NAME) all reach the same file.
 */
public class SpUtils {
    private final SharedPreferences prefs;

    private SpUtils(Context context, String name) {
        prefs = getPrefs(context, name);
    }

    private static SharedPreferences getPrefs(Context context, String name) {
        // Going through the application context keeps the wrapper from holding on to an activity
        // passed in.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(String name) {
        return getPrefs(Constants.APP_CONTEXT, name);
    }

    public static SpUtils getInstance() {
        return getInstance(Constants.SP_NAME);
    }

    public static SpUtils getInstance(String name) {
        return new SpUtils(Constants.APP_CONTEXT, name);
    }

    public static SpUtils getInstance(Context context) {
        return new SpUtils(context, Constants.SP_NAME);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the put sees the value even before it is saved.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}

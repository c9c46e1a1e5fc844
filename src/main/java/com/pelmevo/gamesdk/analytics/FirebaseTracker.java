/*
 * Logs the init call and each named event with its bundle parameters through Logger, using one
 * lazily created instance.
 */
package com.pelmevo.gamesdk.analytics;

import android.os.Bundle;

import com.pelmevo.gamesdk.utils.Logger;

/**
 * Named events with their parameters, written to the log.
 */
public class FirebaseTracker {
    private static FirebaseTracker instance;

    public static synchronized FirebaseTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseTracker();
        }
        return instance;
    }

    public void init() {
        Logger.i("FirebaseTracker", "init");
    }

    public void logEvent(String event, Bundle params) {
        // Joins the bundle as key=value pairs, each followed by a space, e.g. "level=3 coins=50 ",
        // in the bundle's key order; params must be non-null.
        StringBuilder text = new StringBuilder();
        for (String key : params.keySet()) {
            text.append(key).append('=').append(params.get(key)).append(' ');
        }
        Logger.i("FirebaseTracker", event, text);
    }
}

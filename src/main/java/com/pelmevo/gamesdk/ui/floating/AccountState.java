/*
 * Per-activity state created on first request through getState, so FloatConfig and its view share
 * one flag for each activity.
 */
package com.pelmevo.gamesdk.ui.floating;

import android.app.Activity;

import java.util.WeakHashMap;

/**
 * Float-ball state per activity. hintVisible is the flag that shows the float ball's hint
 * dots; FloatConfig.update sets it from the server's badge counts. Null until then.
 */
public class AccountState {
    /**
     * Weak keys let an activity's entry drop out once the activity itself is garbage-collected.
     */
    private static final WeakHashMap<Activity, AccountState> states = new WeakHashMap<>();

    public Boolean hintVisible;

    public static synchronized AccountState getState(Activity activity) {
        AccountState state = states.get(activity);
        if (state == null) {
            state = new AccountState();
            states.put(activity, state);
        }
        return state;
    }
}

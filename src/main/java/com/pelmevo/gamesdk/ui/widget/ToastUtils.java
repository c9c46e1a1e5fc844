/*
 * Static helper that reads the activity from GameSdkManager each time it is called and shows the
 * toast through that activity.
 */
package com.pelmevo.gamesdk.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelmevo.gamesdk.core.GameSdkManager;

/**
 * Short toast on the SDK's current activity, from any thread. Empty text and a missing activity
 * show nothing.
 */
public class ToastUtils {

    public static void show(final String text) {
        final Activity activity = GameSdkManager.getInstance().getActivity();
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        // runOnUiThread runs the toast at once when already on the UI thread, and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

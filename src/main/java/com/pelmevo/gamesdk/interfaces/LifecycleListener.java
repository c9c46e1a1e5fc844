/*
 * Mirrors the Activity lifecycle callbacks one to one, each taking the activity. onActivityResult
 * and onRequestPermissionsResult take the same arguments Android gives them, so an implementer can
 * follow the host screen without subclassing it.
 */
package com.pelmevo.gamesdk.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * The host activity's lifecycle and results, handed on by GameSdkManager.
 */
public interface LifecycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

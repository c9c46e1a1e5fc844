/*
 * No-op implementation of every IActivityCallback method. A plugin extends it and overrides only
 * the lifecycle events it needs. A method added to the interface needs an empty body here too, or
 * this class stops compiling.
 */
package com.melmetor.elvatix.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * IActivityCallback的空实现，插件只需覆盖关心的方法
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    /**
     * Receives the raw arrays and ignores them, so an override is needed to react to a denied
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}

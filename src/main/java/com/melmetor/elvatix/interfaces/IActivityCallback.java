/*
 * Contract for receiving the game Activity's lifecycle and result events. It mirrors the Activity
 * method signatures so a host can forward each one unchanged, and ActivityCallbackAdapter supplies
 * empty bodies for all of them.
 */
package com.melmetor.elvatix.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏Activity的生命周期，由JJYXSDK转发给渠道插件
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void attachBaseContext(Context base);

    void onConfigurationChanged(Configuration newConfig);
}

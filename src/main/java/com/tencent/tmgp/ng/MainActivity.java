/*
 * Game entry activity that bridges the JJYXSDK to Unity. onCreate registers sdkListener,
 * initialises the SDK and passes the creation on; from then on, each SDK callback is sent to the
 * Unity object SDKManager, with the callback's name as the method and the result as JSON text.
 * Every lifecycle, result, permission, back and configuration event is forwarded to the SDK after
 * the base class has handled it. OpenQuitPanel hands the exit flow to JJYXUser and reports its
 * code the same way.
 */
package com.tencent.tmgp.ng;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.Gson;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.interfaces.IJJYSDKListener;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.tencent.tmgp.ng.Utils.MainBaseActivity;
import com.unity3d.player.UnityPlayer;

/**
 * 游戏主Activity：接入融合SDK，把SDK的回调转给Unity的SDKManager
 */
public class MainActivity extends MainBaseActivity {

    /**
     * Static reference to the latest created instance; it is set in onCreate and never cleared
     * here.
     */
    public static MainActivity SdkActivity;

    /**
     * Each callback's method name doubles as the Unity method name, so renaming one on either side
     * breaks delivery.
     */
    private final IJJYSDKListener sdkListener = new IJJYSDKListener() {
        @Override
        public void debugMothod(String msg) {
            SdkLog(msg);
        }

        @Override
        public void onInitResult(InitResult result) {
            toUnity("onInitResult", result);
        }

        @Override
        public void onLoginResult(UToken token) {
            toUnity("onLoginResult", token);
        }

        @Override
        public void sdkLogout() {
            // Logout carries no data, so an empty string is sent.
            toUnity("sdkLogout", "");
        }

        @Override
        public void cpLogout(LogoutResult result) {
            toUnity("cpLogout", result);
        }

        @Override
        public void onNewMessageReminder(int msgCnt) {
            // The int count goes through Gson, so a count of 1 arrives as the text "1".
            toUnity("onNewMessageReminder", msgCnt);
        }

        @Override
        public void onSdkSwitchAccount(UToken token) {
            toUnity("onSdkSwitchAccount", token);
        }

        @Override
        public void onPayResult(PayResult result) {
            toUnity("onPayResult", result);
        }
    };

    private static void toUnity(String method, Object data) {
        // UnitySendMessage takes only a string payload: strings go across unchanged, and
        // everything else is turned into JSON by a new Gson.
        UnityPlayer.UnitySendMessage("SDKManager", method, data instanceof String ? (String) data : new Gson().toJson(data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkActivity = this;
        // The listener is set before init, so the init result has a receiver as soon as init
        // reports it.
        JJYXSDK.getInstance().setSDKListener(sdkListener);
        JJYXSDK.getInstance().init(this);
        JJYXSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public boolean IsSdkLogin() {
        // Always returns true, whatever the login state.
        return true;
    }

    @Override
    public boolean OpenQuitPanel() {
        JJYXUser.getInstance().exit(new IexitCallback() {
            @Override
            public void onExitFinish(int code) {
                // The exit code is sent as a string, so it arrives as plain digits.
                toUnity("onExitFinish", String.valueOf(code));
            }
        });
        // Returns true once the exit flow is handed over, before the player answers.
        return true;
    }

    @Override
    protected void onStart() {
        // Each lifecycle override calls super before the SDK, so the SDK always sees the activity
        // already in its new state.
        super.onStart();
        JJYXSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JJYXSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JJYXSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JJYXSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JJYXSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JJYXSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JJYXSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JJYXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JJYXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JJYXSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JJYXSDK.getInstance().onConfigurationChanged(newConfig);
    }
}

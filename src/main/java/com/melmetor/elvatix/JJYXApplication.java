/*
 * Forwards the three Application lifecycle callbacks to the JJYXSDK singleton's onApp* methods.
 * Each override calls super first, so the base context is already attached when the SDK sees it,
 * and passes this application along with the event data.
 */
package com.melmetor.elvatix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏的Application，在同名函数中调用JJYXSDK的onApp*接口
 */
public class JJYXApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        JJYXSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JJYXSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JJYXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}

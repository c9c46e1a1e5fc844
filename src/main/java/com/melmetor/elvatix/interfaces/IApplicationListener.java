/*
 * Application-level hook with one method per forwarded callback. Attach and configuration-change
 * events receive the Application as a second argument alongside the event data.
 */
package com.melmetor.elvatix.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理，由meta-data JJYX_APPLICATION_PROXY_NAME 指定的类实现（需无参构造）
 */
public interface IApplicationListener {

    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Context base, Application application);

    void onProxyConfigurationChanged(Configuration config, Application application);
}

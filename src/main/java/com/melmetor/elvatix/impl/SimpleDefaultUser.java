/*
 * Fallback IUser that JJYXUser installs when no user plugin class is configured or the configured
 * one fails to load. Every operation only calls JJYXSDK.tip with the same notice, and callbacks
 * passed in are never invoked. showAccountCenter is not part of IUser and is reached only through
 * the instanceof check in JJYXUser.showAccountCenter.
 */
package com.melmetor.elvatix.impl;

import android.app.Activity;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.SDKParams;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;

/**
 * 未配置渠道插件时的默认用户插件：每个调用都提示未配置渠道
 */
public class SimpleDefaultUser implements IUser {

    /**
     * Single notice text shared by every method.
     */
    private static final String NO_CHANNEL = "未配置渠道";

    @Override
    public void Init(Activity activity, SDKParams sdkParams) {
        // 默认渠道无需初始化，悬浮按钮由JJYXSDK显示
    }

    @Override
    public void onLogin(Activity activity) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onSwitchLogin(Activity activity) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onLogout() {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onSubmitExtraData(Activity activity, UserExtraData data, IUserExtraCallback callback) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onRealName(Activity activity, IRealNameCallback callback) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onOpenRealName(Activity activity) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onRedShare(Activity activity) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onRedPacket(Activity activity, IRedPacketCallback callback) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void onExit(Activity activity, IexitCallback callback) {
        // The exit callback isn't called here, so neither 107 nor 108 reaches the game.
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void openService(RoleData data) {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    @Override
    public void openWelfareCentre() {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }

    /**
     * Public but not an override, so callers holding only an IUser can't see it.
     */
    public void showAccountCenter() {
        JJYXSDK.getInstance().tip(NO_CHANNEL);
    }
}

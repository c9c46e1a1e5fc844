/*
 * Facade the game calls for account features, delegating each call to the single IUser held in
 * userPlugin. init loads the configured plugin through PluginFactory, substitutes
 * SimpleDefaultUser when none loads, then calls its Init. init must run before any other method,
 * because userPlugin is null until then. Plugin methods that take an Activity receive JJYXSDK's
 * stored context.
 */
package com.melmetor.elvatix.plugin;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.PluginFactory;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.utils.DateHelper;

/**
 * 游戏调用的用户接口，转发给加载的渠道用户插件
 */
public class JJYXUser {

    private static JJYXUser instance;

    private IUser userPlugin;

    public static JJYXUser getInstance() {
        if (instance == null) {
            instance = new JJYXUser();
        }
        return instance;
    }

    private JJYXUser() {
    }

    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_USER);
        // A missing config entry and a reflection failure both end up here, so the other methods
        // never need a null check.
        if (userPlugin == null) {
            userPlugin = new SimpleDefaultUser();
        }
        // Init gets the SDKParams from JJYXSDK, not from PluginFactory directly.
        userPlugin.Init(JJYXSDK.getInstance().getContext(), JJYXSDK.getInstance().getSDKParams());
    }

    /**
     * Returns the same instance used internally, including the default fallback.
     */
    public IUser getUserPlugin() {
        return userPlugin;
    }

    public void login() {
        userPlugin.onLogin(JJYXSDK.getInstance().getContext());
    }

    public void switchLogin() {
        userPlugin.onSwitchLogin(JJYXSDK.getInstance().getContext());
    }

    public void logout() {
        userPlugin.onLogout();
    }

    public void submitExtraData(UserExtraData data, IUserExtraCallback callback) {
        // The server report is asynchronous and is skipped when no UToken is held, while the
        // plugin call below always happens.
        DateHelper.reportRole(JJYXSDK.getInstance().getContext(), data);
        userPlugin.onSubmitExtraData(JJYXSDK.getInstance().getContext(), data, callback);
    }

    public void realName(IRealNameCallback callback) {
        userPlugin.onRealName(JJYXSDK.getInstance().getContext(), callback);
    }

    public void openRealName() {
        userPlugin.onOpenRealName(JJYXSDK.getInstance().getContext());
    }

    public void redShare() {
        userPlugin.onRedShare(JJYXSDK.getInstance().getContext());
    }

    public void redPacket(IRedPacketCallback callback) {
        userPlugin.onRedPacket(JJYXSDK.getInstance().getContext(), callback);
    }

    public void exit(IexitCallback callback) {
        userPlugin.onExit(JJYXSDK.getInstance().getContext(), callback);
    }

    public void openService(RoleData data) {
        userPlugin.openService(data);
    }

    public void openWelfareCentre() {
        userPlugin.openWelfareCentre();
    }

    // 默认渠道的悬浮按钮入口
    public void showAccountCenter() {
        // With any real channel plugin, this method does nothing.
        if (userPlugin instanceof SimpleDefaultUser) {
            ((SimpleDefaultUser) userPlugin).showAccountCenter();
        }
    }
}

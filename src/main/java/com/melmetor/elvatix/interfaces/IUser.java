/*
 * Contract a channel user plugin implements. JJYXUser loads it through PluginFactory and forwards
 * each game call here, passing JJYXSDK's context as the Activity.
 */
package com.melmetor.elvatix.interfaces;

import android.app.Activity;

import com.melmetor.elvatix.SDKParams;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UserExtraData;

/**
 * 渠道用户插件
 */
public interface IUser {

    /**
     * Called in JJYXUser.init with JJYXSDK's context and its SDKParams.
     */
    void Init(Activity activity, SDKParams sdkParams);

    void onLogin(Activity activity);

    void onSwitchLogin(Activity activity);

    void onLogout();

    void onSubmitExtraData(Activity activity, UserExtraData data, IUserExtraCallback callback);

    void onRealName(Activity activity, IRealNameCallback callback);

    void onOpenRealName(Activity activity);

    void onRedShare(Activity activity);

    void onRedPacket(Activity activity, IRedPacketCallback callback);

    void onExit(Activity activity, IexitCallback callback);

    void openService(RoleData data);

    void openWelfareCentre();
}

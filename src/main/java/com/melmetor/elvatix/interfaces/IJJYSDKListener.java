/*
 * Single callback sink the game implements. JJYXPay reports pay outcomes through
 * JJYXSDK.onPayResult, while login and account switch both deliver a UToken whose code must be
 * checked.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;

/**
 * 游戏实现的监听，接收融合SDK的各种回调
 */
public interface IJJYSDKListener {

    void debugMothod(String msg);

    void onInitResult(InitResult result);

    void onLoginResult(UToken token);

    void sdkLogout();

    void cpLogout(LogoutResult result);

    void onNewMessageReminder(int msgCnt);

    void onSdkSwitchAccount(UToken token);

    void onPayResult(PayResult result);
}

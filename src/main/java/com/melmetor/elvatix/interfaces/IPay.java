/*
 * Channel payment hook; JJYXPay calls onPay only after the server order has set the params'
 * orderID.
 */
package com.melmetor.elvatix.interfaces;

import android.app.Activity;

import com.melmetor.elvatix.bean.PayParams;

/**
 * 渠道支付插件
 */
public interface IPay {

    void onPay(Activity activity, PayParams params);
}

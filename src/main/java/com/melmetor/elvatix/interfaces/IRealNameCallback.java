/*
 * Receives a real-name status code together with a UToken from the user plugin.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.UToken;

/**
 * 实名结果：111 已实名，-111 未登录
 */
public interface IRealNameCallback {

    void onRealNameCallback(int code, UToken token);
}

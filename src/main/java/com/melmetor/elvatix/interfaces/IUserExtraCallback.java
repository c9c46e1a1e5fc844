/*
 * Reports whether the user plugin accepted the role data submitted through
 * JJYXUser.submitExtraData.
 */
package com.melmetor.elvatix.interfaces;

/**
 * 角色数据上报结果：106 成功，105 失败
 */
public interface IUserExtraCallback {

    void onUserExtraCallback(int code);
}

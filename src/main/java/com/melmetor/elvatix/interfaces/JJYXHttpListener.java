/*
 * Result callback for JJYXHttpManage.post; exactly one of the two methods is scheduled per
 * request.
 */
package com.melmetor.elvatix.interfaces;

/**
 * 融合服务器请求回调（主线程）
 */
public interface JJYXHttpListener {

    void succeed(String data);

    void fail(String msg);
}

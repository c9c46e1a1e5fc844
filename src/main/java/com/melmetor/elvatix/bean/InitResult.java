/*
 * Immutable pair of a result code and a message, delivered to IJJYSDKListener.onInitResult;
 * toString formats both for logging.
 */
package com.melmetor.elvatix.bean;

/**
 * 初始化结果
 */
public class InitResult {

    private int code;
    private String msg;

    public InitResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "InitResult{code=" + code + ", msg='" + msg + "'}";
    }
}

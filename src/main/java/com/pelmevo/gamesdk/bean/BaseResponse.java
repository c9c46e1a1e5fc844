/*
 * A read-only holder whose fields are only set by decoding, since there are no setters.
 */
package com.pelmevo.gamesdk.bean;

/**
 * The game server's answer: {"code":0,"message":"...","result":{...}}. Code 0 means success.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T result;

    public boolean isSuccess() {
        // Any nonzero code counts as failure, negative ones included.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}

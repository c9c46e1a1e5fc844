/*
 * Outcome callback: success carries no data, and fail carries a code and a message.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnInitListener {
    void success();

    void fail(int code, String msg);
}

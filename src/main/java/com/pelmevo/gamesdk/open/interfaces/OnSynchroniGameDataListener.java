/*
 * Success-or-fail callback; fail carries an int code and a message.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnSynchroniGameDataListener {
    void success();

    void fail(int code, String msg);
}

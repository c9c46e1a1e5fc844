/*
 * Callback that GameExitDialog calls: exitSuccess on 退出, and exitCancel on 取消 or back.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnGameExitListener {
    void exitCancel();

    void exitSuccess();
}

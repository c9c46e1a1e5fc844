/*
 * The user plugin passes its exit decision back to the game through onExitFinish.
 */
package com.melmetor.elvatix.interfaces;

/**
 * 退出结果：107 取消，108 确认退出
 */
public interface IexitCallback {

    void onExitFinish(int code);
}

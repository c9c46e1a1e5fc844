/*
 * Single callback that receives a uid, a token and an isLogin flag.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnAccountSwitchEventListener {
    void accountSwitch(String uid, String token, boolean isLogin);
}

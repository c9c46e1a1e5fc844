/*
 * Login outcome: uid, token and a new-user flag on success, or a code and message on failure.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnLoginListener {
    void loginSuccess(String uid, String token, boolean isNewUser);

    void loginFail(int code, String msg);
}

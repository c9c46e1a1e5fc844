/*
 * One callback that receives a uid; AccountSwitchDialog passes its suid here when 確定 is tapped.
 */
package com.pelmevo.gamesdk.open.interfaces;

public interface OnLogoutListener {
    void logout(String uid);
}

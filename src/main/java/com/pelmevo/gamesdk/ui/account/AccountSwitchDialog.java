/*
 * Modal notice that holds the id it will report. The caller sets the text with setReason and then
 * shows the dialog. The logout listener is looked up from GameSdkManager only when the button is
 * tapped, so a listener set after the dialog was built is still used.
 */
package com.pelmevo.gamesdk.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.interfaces.OnLogoutListener;

/**
 * Tells the player the account went offline and why. "確定" hands the account id (the sub-account's
 * when there is one) to the logout listener, as a logout does.
 */
public class AccountSwitchDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final String suid;

    public AccountSwitchDialog(Activity activity, String suid) {
        super(activity);
        this.suid = suid;
        setTitle("提示");
        // The dialog cannot be cancelled, so back cannot close it without the logout being
        // reported.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "確定", this);
    }

    public void setReason(String message) {
        setMessage(message);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OnLogoutListener listener = GameSdkManager.getInstance().getLogoutListener();
        if (listener != null) {
            listener.logout(suid);
        }
    }
}

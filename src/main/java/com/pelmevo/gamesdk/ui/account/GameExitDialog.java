/*
 * Exit confirmation. Both buttons and the cancel path all go through onClick, which looks up the
 * listener only when it runs. With no listener set, the dialog still closes but reports nothing.
 */
package com.pelmevo.gamesdk.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.interfaces.OnGameExitListener;

/**
 * 退出遊戲確認: "退出" reports exitSuccess and "取消" (or back) exitCancel to the listener given to
 * GameSdkManager.gameExit.
 */
public class GameExitDialog extends AlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public GameExitDialog(Activity activity) {
        super(activity);
        setTitle("提示");
        setMessage("確定退出遊戲？");
        setButton(BUTTON_POSITIVE, "退出", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
        setOnCancelListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OnGameExitListener listener = GameSdkManager.getInstance().getGameExitListener();
        if (listener == null) {
            return;
        }
        // Any button other than positive, including the cancel path, is reported as exitCancel.
        if (which == BUTTON_POSITIVE) {
            listener.exitSuccess();
        } else {
            listener.exitCancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back cancels the dialog, since it stays cancelable, and is reported exactly like a 取消
        // tap.
        onClick(dialog, BUTTON_NEGATIVE);
    }
}

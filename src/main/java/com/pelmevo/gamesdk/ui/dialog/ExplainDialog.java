/*
 * Plain notice AlertDialog: the title and text are set through its two setters before showing, and
 * 確定 has no listener, so it only dismisses.
 */
package com.pelmevo.gamesdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a title and a text, closed by "確定".
 */
public class ExplainDialog extends AlertDialog {

    public ExplainDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, "確定", (OnClickListener) null);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setContentText(String content) {
        setMessage(content);
    }
}

/*
 * Progress dialog built in code with no layout file: a centred vertical spinner above a white
 * message line, on a dimmed window.
 */
package com.pelmevo.gamesdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框: a spinner with an optional message, not cancelable.
 */
public class LoadingDialog extends Dialog {
    private TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        // This must come before setContentView below, because window features can only be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back does not close it, so whoever shows the dialog must also dismiss it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        layout.addView(messageText);
        setContentView(layout);
        // An alpha of 0x99 is about 60 percent, so the window background is translucent black
        // behind the white text.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
    }

    /**
     * Only changes the text; showing is left to show().
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }
}

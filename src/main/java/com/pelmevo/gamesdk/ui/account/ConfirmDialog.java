/*
 * Builds a non-cancelable tips dialog from the trl_dialog_tips_layout layout and exposes its OK
 * button. What that button does comes entirely from the listener a caller supplies.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pelmevo.gamesdk.core.view.BaseView;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener, BaseView {
    private Button okButton;
    private View.OnClickListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        setCancelable(false);
        this.context = context;
        setContentView(inflater.inflate(ResourceUtils.getLayoutId(context, "trl_dialog_tips_layout"), null));
        okButton = findViewById(ResourceUtils.getViewId(context, "trl_dialog_tips_layout_ok"));
    }

    /**
     * The listener goes straight onto the button, so the dialog's own empty onClick never runs for
     * it. Each call replaces the button's previous listener.
     */
    public void setOnOkClickListener(View.OnClickListener listener) {
        this.listener = listener;
        okButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
    }
}

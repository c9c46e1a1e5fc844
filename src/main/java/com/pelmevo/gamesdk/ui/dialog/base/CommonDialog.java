/*
 * Untitled Dialog on a given theme. After setContentView, callers bind view ids to
 * DialogClickListeners, which receive this dialog and the view that was tapped.
 */
package com.pelmevo.gamesdk.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog on a given layout whose views are wired by id to DialogClickListeners.
 */
public class CommonDialog<T> extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This is requested in the constructor because a window feature must be asked for before
        // any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The layout must already be set.
     */
    public void setOnClickListener(int viewId, final DialogClickListener listener) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, v);
            }
        });
    }

    /**
     * Each call builds a new listener that dismisses whichever dialog it is handed.
     */
    public DialogClickListener dismissAction() {
        return new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        };
    }
}

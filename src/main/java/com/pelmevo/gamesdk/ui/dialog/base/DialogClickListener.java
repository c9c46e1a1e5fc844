/*
 * Click callback that CommonDialog calls with itself and the tapped view.
 */
package com.pelmevo.gamesdk.ui.dialog.base;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {
    void onClick(Dialog dialog, View view);
}

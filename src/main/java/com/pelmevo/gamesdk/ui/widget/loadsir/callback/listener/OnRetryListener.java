/*
 * Implemented by callers of LoadSirManager.register; LoadService calls it from its state views.
 */
package com.pelmevo.gamesdk.ui.widget.loadsir.callback.listener;

import android.view.View;

/**
 * Told when a shown state's view is tapped; the view passed is that state's root.
 */
public interface OnRetryListener {
    void onRetry(View view);
}

/*
 * Two Callback subclasses that only name layouts. Register instances with
 * LoadSirManager.Builder.addCallback, then show them by class through LoadService.showCallback.
 */
package com.pelmevo.gamesdk.ui.widget.loadsir;

import com.pelmevo.gamesdk.ui.widget.loadsir.callback.Callback;

/**
 * The SDK's two load states. The error layout's root carries the id trl_loadsir_err_root.
 */
public class StateCallbacks {

    public static class ErrorCallback extends Callback {
        @Override
        protected String getLayoutName() {
            return "trl_loadsir_error_layout";
        }
    }

    public static class LoadingCallback extends Callback {
        @Override
        protected String getLayoutName() {
            return "trl_loadsir_loading_layout";
        }
    }
}

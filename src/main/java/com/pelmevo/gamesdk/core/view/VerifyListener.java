/*
 * RealNamePresenter passes this view to LoadingTransformer, so its BaseView methods frame each
 * verification request.
 */
package com.pelmevo.gamesdk.core.view;

/**
 * The real-name page: its loading is hidden when a verification ends, and onVerifySuccess follows
 * a passed one.
 */
public interface VerifyListener extends BaseView {
    void onVerifySuccess();
}

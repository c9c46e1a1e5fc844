/*
 * The loading pair shared by UserListener, VerifyListener, ResultView and CodeCountdownView.
 */
package com.pelmevo.gamesdk.core.view;

/**
 * A screen that shows a loading state while a request runs.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}

/*
 * Its single method is the last step of a successful bind or unbind, called after setResult.
 */
package com.pelmevo.gamesdk.mvp.view;

/**
 * A bind or unbind page: LoginPresenter closes it once the server has accepted the change.
 */
public interface BindView {
    void onCloseRequested();
}

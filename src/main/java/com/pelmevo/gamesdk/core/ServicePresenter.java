/*
 * Keeps the ResultView given to its constructor as its only state, and that reference is final.
 */
package com.pelmevo.gamesdk.core;

import com.pelmevo.gamesdk.mvp.contract.ResultView;

/**
 * Presenter of the find-password phone page; it holds the page it reports to.
 */
public class ServicePresenter {
    private final ResultView view;

    public ServicePresenter(ResultView view) {
        this.view = view;
    }
}

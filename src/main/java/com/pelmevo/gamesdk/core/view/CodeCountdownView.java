/*
 * Every hook, including the two loading methods from BaseView, has an empty default body, so a
 * page compiles without any overrides and unused hooks do nothing.
 */
package com.pelmevo.gamesdk.core.view;

/**
 * A login or register page handed to LoginController. Each hook is optional; a page overrides
 * only those it uses.
 */
public interface CodeCountdownView extends BaseView {
    @Override
    default void showLoading() {
    }

    @Override
    default void hideLoading() {
    }

    default void onPageShow() {
    }

    default void onPageHide() {
    }

    default void onAttach() {
    }

    default void onDetach() {
    }
}

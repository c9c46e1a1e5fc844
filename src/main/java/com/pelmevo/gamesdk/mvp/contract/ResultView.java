/*
 * Extends BaseView with an error report that carries the failed request's code, message and an int
 * type, so one page can tell which of its requests failed.
 */
package com.pelmevo.gamesdk.mvp.contract;

import com.pelmevo.gamesdk.core.view.BaseView;

/**
 * A find-password page: told of a failed request (code, message, request type) and of the end of
 * a request.
 */
public interface ResultView extends BaseView {
    void onRequestError(int code, String msg, int type);

    void onFinish();
}

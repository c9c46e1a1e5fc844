/*
 * Base Observer for requests. Subclasses override onResult to get data and may override onError;
 * the default onError logs the throwable and may also toast its message.
 */
package com.pelmevo.gamesdk.utils.rx;

import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request. Each item goes to onResult. An error is logged and, unless the
 * callback was built with false, shown as a toast.
 */
public class ResponseCallback<T> implements Observer<T> {
    private final boolean showError;

    public ResponseCallback() {
        this(true);
    }

    public ResponseCallback(boolean showError) {
        this.showError = showError;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public void onResult(T result) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("請求失敗", e);
        // A throwable without a message is only logged, never toasted.
        if (showError && e.getMessage() != null) {
            ToastUtils.show(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}

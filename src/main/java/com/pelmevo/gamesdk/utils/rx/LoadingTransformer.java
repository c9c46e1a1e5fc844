/*
 * Wraps a request Observable. The work is subscribed on the io scheduler and results arrive on the
 * main thread. A loading indicator is shown when the subscription starts and hidden when the
 * stream ends by completion, error or disposal. showLoading stores the target before the
 * transformer is applied; show and hide read the same fields, and a BaseView takes precedence over
 * an activity. With neither set, the request runs with no indicator.
 */
package com.pelmevo.gamesdk.utils.rx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelmevo.gamesdk.core.view.BaseView;
import com.pelmevo.gamesdk.ui.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the request on the io scheduler, answers on the main thread, and shows a loading state
 * from subscription to the end: a LoadingDialog on an activity, or a BaseView's own.
 */
public class LoadingTransformer<T> implements ObservableTransformer<T, T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String message;
    private BaseView view;
    /**
     * The dialog created by the latest show(), kept so that hide() can dismiss it.
     */
    private LoadingDialog dialog;

    public LoadingTransformer<T> showLoading(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
        return this;
    }

    public LoadingTransformer<T> showLoading(BaseView view) {
        this.view = view;
        return this;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                show();
                            }
                        });
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        });
                    }
                });
    }

    private static void onMain(Runnable runnable) {
        // On the main thread the runnable runs in place, so show() happens before the subscription
        // goes on; from any other thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private void show() {
        if (view != null) {
            view.showLoading();
        } else if (activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity);
            dialog.setMessage(message);
            dialog.show();
        }
    }

    private void hide() {
        if (view != null) {
            view.hideLoading();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

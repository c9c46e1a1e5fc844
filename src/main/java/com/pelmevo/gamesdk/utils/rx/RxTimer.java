/*
 * Wraps Observable.timer, which emits 0 once after the delay and then completes. The emission and
 * the completion are moved to the main thread and handed to the listener in that order.
 */
package com.pelmevo.gamesdk.utils.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * Calls a listener on the main thread once a delay has passed.
 */
public class RxTimer {

    public void delay(long millis, final Listener listener) {
        Observable.timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long time) {
                        listener.onNext(time);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }
                });
    }

    public interface Listener {
        void onNext(long time);

        void onComplete();
    }
}

/*
 * Runs one RxJava chain: a timer on the io scheduler, a login check, one server call per tick,
 * then delivery on the main thread. start disposes any running chain first, so at most one runs,
 * and stop ends it. Ticks while nobody is logged in make no request.
 */
package com.pelmevo.gamesdk.analytics;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.FloatMsgBean;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.interfaces.OnPublicListener;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * While a user is logged in, asks the server for the unread message count every minute and hands
 * it to the game's public listener (GameSdkManager.setPublicListener).
 */
public class UnreadMessageManager {
    private static final long POLL_SECONDS = 60;
    private static UnreadMessageManager instance;
    private Disposable polling;

    public static synchronized UnreadMessageManager getInstance() {
        if (instance == null) {
            instance = new UnreadMessageManager();
        }
        return instance;
    }

    /**
     * (Re)starts polling: asks at once, then every minute.
     */
    public synchronized void start() {
        stop();
        // An initial delay of 0 fires the first tick at once, then every 60 seconds: at 0s, 60s,
        // 120s and so on.
        polling = Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long tick) {
                        return GameSdkManager.getInstance().getUser() != null;
                    }
                })
                .concatMap(new Function<Long, ObservableSource<BaseResponse<FloatMsgBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<FloatMsgBean>> apply(Long tick) {
                        // concatMap waits for each call to finish before starting the next, so a
                        // slow answer delays later ticks rather than overlapping them.
                        // onErrorResumeNext turns a failed call into no emission, because an error
                        // would end the interval, and subscribe has no error handler, so it would
                        // go to RxJava's global handler.
                        return GameApi.getInstance().getFloatMsg().onErrorResumeNext(Observable.<BaseResponse<FloatMsgBean>>empty());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<FloatMsgBean>>() {
                    @Override
                    public void accept(BaseResponse<FloatMsgBean> response) {
                        // The listener is read on each answer, so one set after start still gets
                        // later counts; a failed answer, or no listener, drops that count.
                        OnPublicListener<Integer> listener = GameSdkManager.getInstance().getPublicListener();
                        if (response.isSuccess() && listener != null) {
                            listener.onCallback(response.getResult().getMsg_num());
                        }
                    }
                });
    }

    public synchronized void stop() {
        if (polling != null) {
            // Disposing stops further ticks and deliveries; clearing the field lets a later stop
            // or start see that nothing is running.
            polling.dispose();
            polling = null;
        }
    }
}

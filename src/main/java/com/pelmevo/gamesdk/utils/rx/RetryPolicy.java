/*
 * Builds the handler for retryWhen. Each error is mapped either to a timer, whose emission makes
 * retryWhen resubscribe, or to the error itself, which ends the stream.
 */
package com.pelmevo.gamesdk.utils.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after delayMs, at most maxRetries times per subscription, then lets
 * the error through.
 */
public class RetryPolicy implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final long maxRetries;
    private final long delayMs;

    public RetryPolicy(long maxRetries, long delayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            // The counter lives in the function created per apply call, and retryWhen calls apply
            // once per subscription, so counts are never shared between subscriptions.
            private long retries;

            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // The post-increment compares the count from before this retry: with maxRetries 2,
                // the first two errors are retried and the third is passed on.
                if (retries++ < maxRetries) {
                    return Observable.timer(delayMs, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}

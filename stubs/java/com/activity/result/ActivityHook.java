// Stand-in for the outside activity-result helper com.activity.result.ActivityHook: starts an
// activity for a result and hands that result to an Observable. The activity's onActivityResult
// must pass each result to the static onActivityResult, and its onDestroy to onDestroy.
package com.activity.result;

import android.app.Activity;
import android.content.Intent;

import com.activity.result.model.ActivityResult;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ActivityHook {
    /** First request code the hook hands out, above the codes the project uses itself. */
    private static final int FIRST_REQUEST_CODE = 0x7000;

    /** The results still awaited, per activity, by request code. */
    private static final Map<Activity, Map<Integer, ObservableEmitter<ActivityResult>>> pending = new WeakHashMap<>();

    private final Activity activity;

    private ActivityHook(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHook with(Activity activity) {
        return new ActivityHook(activity);
    }

    /** Starts the intent when subscribed; emits its result once and completes. */
    public Observable<ActivityResult> startForResult(final Intent intent) {
        return Observable.create(new ObservableOnSubscribe<ActivityResult>() {
            @Override
            public void subscribe(ObservableEmitter<ActivityResult> emitter) {
                int requestCode = FIRST_REQUEST_CODE;
                synchronized (pending) {
                    Map<Integer, ObservableEmitter<ActivityResult>> awaited = pending.get(activity);
                    if (awaited == null) {
                        awaited = new HashMap<>();
                        pending.put(activity, awaited);
                    }
                    while (awaited.containsKey(requestCode)) {
                        requestCode++;
                    }
                    awaited.put(requestCode, emitter);
                }
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /** Delivers a result to the startForResult call that asked for it; other results are ignored. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ObservableEmitter<ActivityResult> emitter;
        synchronized (pending) {
            Map<Integer, ObservableEmitter<ActivityResult>> awaited = pending.get(activity);
            emitter = awaited == null ? null : awaited.remove(requestCode);
        }
        if (emitter != null) {
            emitter.onNext(new ActivityResult(resultCode, data));
            emitter.onComplete();
        }
    }

    /** Drops the results the activity still awaits. */
    public static void onDestroy(Activity activity) {
        synchronized (pending) {
            pending.remove(activity);
        }
    }
}

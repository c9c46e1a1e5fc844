/*
 * Drives a resend countdown on the main looper. start or resumeFrom fix an absolute endTime,
 * disable the button through the listener and tick at once. Each tick reports the time left and
 * reposts itself until endTime passes; then it sets finished and asks the listener to reset the
 * button. stopCountDown cancels the pending tick and sets finished without any listener call.
 */
package com.pelmevo.gamesdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The resend countdown of a code button, on the main thread. finished is true while no countdown
 * runs.
 */
public class CountDownTimer {
    /**
     * Public and written from both sides: run() clears it, while the last tick or stopCountDown
     * sets it.
     */
    public boolean finished = true;
    private final long total;
    private final long interval;
    private final CountDownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The time left is taken from the wall clock on every tick, so a late tick does not
            // make the countdown drift.
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                finished = true;
                listener.resetCodeButton();
            } else {
                listener.onTick(left);
                // Waiting at most the time left makes the last tick land on endTime: with interval
                // 1000 and 400 ms left, the next run comes after 400 ms and finishes.
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public CountDownTimer(long total, long interval, CountDownListener listener) {
        this.total = total;
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * Starts a full countdown.
     */
    public void start() {
        run(total);
    }

    /**
     * Continues the countdown of a code sent at sentAt (System.currentTimeMillis()). Nothing
     * happens once the total time has passed.
     */
    public void resumeFrom(long sentAt) {
        // A code sent 20 s ago with total 60000 gives 40000. A sentAt in the future gives a left
        // above total and is ignored, as is a sentAt total or more ms ago.
        long left = sentAt + total - System.currentTimeMillis();
        if (left > 0 && left <= total) {
            run(left);
        }
    }

    private void run(long left) {
        // Removing a pending tick first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(tick);
        finished = false;
        endTime = System.currentTimeMillis() + left;
        listener.disableCodeButton();
        // The first tick runs at once on the calling thread, so onTick follows disableCodeButton
        // synchronously; later ticks run on the main thread.
        tick.run();
    }

    /**
     * Stops ticking without calling the listener.
     */
    public void stopCountDown() {
        handler.removeCallbacks(tick);
        finished = true;
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void disableCodeButton();

        void resetCodeButton();
    }
}

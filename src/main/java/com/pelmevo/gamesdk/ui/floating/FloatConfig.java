/*
 * Keeps one float ball for one activity in a static instance, which is replaced when a different
 * activity asks. init builds the window params from the remembered rest point, adds the view and
 * starts its hide timer; reset undoes this so that a later init starts fresh. Drag ends come back
 * through FloatEdgeCallback and only change targetX and targetY, which take effect at the next
 * init. update stores the badge flag in AccountState and refreshes the view if one exists.
 */
package com.pelmevo.gamesdk.ui.floating;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelmevo.gamesdk.core.GameSdkManager;

/**
 * 懸浮球: one FloatDragView in the SDK activity's window. It remembers where the ball last came to
 * rest, and a tap opens the user centre. Call on the UI thread.
 */
public class FloatConfig implements FloatEdgeCallback, OnFloatClickListener {
    private static FloatConfig instance;
    private final Activity activity;
    private FloatDragView floatView;
    private float targetX;
    private float targetY;
    private boolean right;

    private FloatConfig(Activity activity) {
        this.activity = activity;
        // The ball starts on the left edge, since targetX is 0, a third of the way down: 640 px on
        // a screen 1920 px tall.
        targetY = activity.getResources().getDisplayMetrics().heightPixels / 3f;
    }

    /**
     * A different activity gets a new instance; the old one's ball is removed first.
     */
    public static synchronized FloatConfig getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                // The old activity's ball is removed first, because the new instance only tracks
                // its own activity's window.
                instance.reset();
            }
            instance = new FloatConfig(activity);
        }
        return instance;
    }

    /**
     * Adds the ball to the window at its last resting place. Does nothing while one is added.
     */
    public void init() {
        if (floatView != null) {
            return;
        }
        floatView = new FloatDragView(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and the keyboard stay with the game; not touch modal, so touches
        // outside the ball still reach the window behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = (int) targetX;
        params.y = (int) targetY;
        floatView.attachToWindow(activity.getWindowManager(), params, this);
        floatView.setNoDuplicateClickListener(this);
        activity.getWindowManager().addView(floatView, params);
        // Applies the current AccountState flag, which update may have set before this ball
        // existed.
        floatView.updateHintVisibility();
        floatView.startHideTimer();
    }

    /** The ball looks the same for every user type. */
    public void setUserType(int userType) {
    }

    public void show() {
        // init returns at once when a ball already exists, so floatView is set below whether or
        // not init ran earlier.
        init();
        floatView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the ball from the window; the next init adds a new one.
     */
    public void reset() {
        if (floatView != null) {
            // Stops the timer started in init before the view leaves the window.
            floatView.cancelHideTimer();
            activity.getWindowManager().removeViewImmediate(floatView);
            floatView = null;
        }
    }

    /**
     * The hint dots show while any of gift, complaint or message is pending.
     */
    public void update(boolean gift, boolean complain, boolean msg) {
        AccountState.getState(activity).hintVisible = gift || complain || msg;
        if (floatView != null) {
            floatView.updateHintVisibility();
        }
    }

    @Override
    public void onClick(FloatDragView view) {
        GameSdkManager.getInstance().openUserCenter(activity);
    }

    @Override
    public void setTargetX(float x) {
        targetX = x;
    }

    @Override
    public void setTargetY(float y) {
        targetY = y;
    }

    @Override
    public void setRight(boolean right) {
        this.right = right;
    }

    @Override
    public boolean isRight() {
        return right;
    }
}

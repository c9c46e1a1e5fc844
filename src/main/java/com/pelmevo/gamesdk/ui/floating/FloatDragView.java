/*
 * Draggable floating button hosted in its own window: touches move the window, a release after a
 * drag animates it to the left or right edge, and a short still tap is reported as a click. Window
 * manager, layout params and edge callback come from attachToWindow, which must run before touches
 * or animations because they all write windowParams. Once the button reaches an edge, a Timer
 * posts a message three seconds later, and the main-thread handler then tucks the icon half
 * off-screen and dims it; the next touch restores it. The handler's message codes double as the
 * values of state, so state changes land on the main thread in message order.
 */
package com.pelmevo.gamesdk.ui.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatDragView extends RelativeLayout {
    /**
     * Each code is both a handler message and a value of state: SLIDE_OUT means tucked and dimmed,
     * DRAGGING means a move passed the 5px threshold, and SHOW means fully visible, which is the
     * starting value.
     */
    private static final int MSG_SLIDE_OUT = 1;
    private static final int MSG_DRAGGING = 2;
    private static final int MSG_SHOW = 3;
    // click
    private static final int CLICK_TIMEOUT_MS = 250;
    /**
     * Tap tolerance in raw pixels, not dp, on each axis between the down and up positions; it is
     * checked together with CLICK_TIMEOUT_MS.
     */
    private static final int CLICK_SLOP_PX = 100;
    private long downTime;
    private Activity activity;
    private ImageView iconView;
    private View leftHintView;
    private View rightHintView;
    private int iconResId;
    private int hintBgResId;
    private int state = MSG_SHOW;
    private int slideDurationMs = 250;
    private int statusBarHeight;
    private float downX;
    private float downY;
    /**
     * Last touch position in screen coordinates, refreshed on every event; downX/downY are the
     * down point inside the view, so rawX - downX is the window x that keeps the finger on the
     * same spot of the icon.
     */
    private float rawX;
    private float rawY;
    private int screenHeight;
    private int screenWidth;
    private boolean isRight;

    private Timer hideTimer;
    private TimerTask hideTask;
    private Timer spareTimer;
    private TimerTask spareTask;
    private float upX;
    private float upY;
    private FloatEdgeCallback edgeCallback;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    /**
     * Screen extent along the current horizontal axis, set by updateSlideDistance; it is the
     * right-edge target x and, halved, the left/right split on release.
     */
    private int fullSlidePx;
    private OnFloatClickListener clickListener;
    private ImageView placeholderIcon;

    /**
     * Bound to the main looper because hideTask runs on the Timer's background thread; messages
     * carry the state change and its view work onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SLIDE_OUT:
                    state = MSG_SLIDE_OUT;
                    slideOut();
                    break;
                case MSG_DRAGGING:
                    state = MSG_DRAGGING;
                    break;
                case MSG_SHOW:
                    state = MSG_SHOW;
                    FloatDragView.this.resetIcon();
                    break;
                default:
                    break;
            }
        }
    };

    public FloatDragView(Activity context) {
        super(context);
        this.activity = context;
        setGravity(Gravity.CENTER);
        // Picks the icon drawable whose name ends in the template type from the SDK init data;
        // FloatIconView and TopHintPopup build the same name.
        iconResId = ResourceUtils.getDrawableId(context, "ic_float_no_transparent_trl_" + GameSdkManager.getInstance().getInitBean().getTplType());
        hintBgResId = ResourceUtils.getDrawableId(context, "trl_gift_hint");
        iconView = new ImageView(context);
        iconView.setId(View.generateViewId());
        leftHintView = new View(context);
        rightHintView = new View(context);
        leftHintView.setVisibility(GONE);
        rightHintView.setVisibility(GONE);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView);

        // addView has just given the icon default layout params, which are then set to a fixed
        // 47dp square.
        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        iconParams.width = DisplayUtils.dpToPx(context, 47);
        iconParams.height = DisplayUtils.dpToPx(context, 47);
        iconView.setLayoutParams(iconParams);

        // Hint dots are 6dp square, sit 3 raw pixels below the top and align to one edge of the
        // icon; both start GONE until updateHintVisibility runs.
        int topMargin = 3;
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 6));
        // right
        hintParams.addRule(ALIGN_RIGHT, iconView.getId());
        hintParams.topMargin = topMargin;
        addView(leftHintView, hintParams);
        hintParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 6));
        // left
        hintParams.addRule(ALIGN_LEFT, iconView.getId());
        hintParams.topMargin = topMargin;
        addView(rightHintView, hintParams);
        rightHintView.setBackgroundResource(hintBgResId);
        leftHintView.setBackgroundResource(hintBgResId);
        statusBarHeight = getStatusBarHeight(context);

        iconView.setImageResource(iconResId);

        // Screen size is read only here; later orientation changes reuse these two numbers, and
        // updateSlideDistance picks the longer or the shorter one.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        updateSlideDistance();
    }

    // Reads the system status bar height via reflection; -1 on failure.
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets fullSlidePx to the longer side in landscape and the shorter side in portrait, e.g. a
     * captured 1080x2340 gives 2340 or 1080; any other orientation keeps the previous value.
     */
    private void updateSlideDistance() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            fullSlidePx = Math.max(screenHeight, screenWidth);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            fullSlidePx = Math.min(screenHeight, screenWidth);
        } else {
            return;
        }

    }

    /**
     * Reads the listener once; with none set, clicks are dropped.
     */
    private void notifyClick() {
        OnFloatClickListener l = this.clickListener;
        if (l != null) {
            l.onClick(FloatDragView.this);
        }
    }

    /**
     * Places the window so the touch point keeps its offset in the view, e.g. a down at x 30
     * inside the view and a raw x of 500 give window x 470.
     */
    private void updateWindowPosition() {
        windowParams.x = (int) (rawX - downX);
        windowParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(FloatDragView.this, windowParams);
    }

    /**
     * Animates windowParams.x from its current value to 0 or fullSlidePx over slideDurationMs,
     * moving the window on each frame through moveWindowX; the callback is given the final x, y
     * and side first. At the end it posts MSG_SHOW and arms the three-second hide timer.
     */
    private void animateToEdge() {
        final float target = isRight ? fullSlidePx : 0;

        updateHintVisibility();

        edgeCallback.setTargetX(target);
        edgeCallback.setTargetY(rawY - downY);
        edgeCallback.setRight(isRight);
        ValueAnimator anim = ValueAnimator.ofFloat(windowParams.x, target);
        anim.setDuration(slideDurationMs);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessage(MSG_SHOW);
                startHideTimer();
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                moveWindowX((int) val);
            }
        });
        anim.start();
    }

    /**
     * Undoes slideOut: full alpha, the hint dot on the current side slid back, and the icon's
     * translation set to 0 by a zero-length animator so the jump is immediate; it also refreshes
     * fullSlidePx for the next release.
     */
    private void resetIcon() {

        if (iconView == null) {
            return;
        }

        FloatDragView.this.setAlpha(1f);
        if (isRight) {
            rightHintView.animate().translationX(0);
        } else {
            leftHintView.animate().translationX(0);
        }

        updateSlideDistance();
        float currentValue = iconView.getTranslationX();
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(iconView, "translationX", currentValue, 0);
        slideUp.setDuration(0);
        slideUp.start();
    }

    /**
     * Shifts the icon half its measured width toward the edge it sits on, together with that
     * side's hint dot, then dims the whole view to 0.2 alpha. The integer division happens first,
     * so a 141px icon gives an offset of 70, or -70 on the left.
     */
    private void slideOut() {
        float offset;
        if (isRight) {
            offset = iconView.getMeasuredWidth() / 2;
            rightHintView.animate().translationX(offset);
        } else {
            offset = -(iconView.getMeasuredWidth() / 2);
            leftHintView.animate().translationX(offset);
        }
        float currentValue = iconView.getTranslationX();
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(FloatDragView.this.iconView, "translationX", currentValue, offset);
        slideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = MSG_SLIDE_OUT;
                setAlpha(0.2f);
            }
        });
        slideDown.setDuration(200);
        slideDown.start();

    }

    /**
     * Hint dots show only when hintVisible is true, and only on the side matching isRight. A
     * null value hides both.
     */
    public void updateHintVisibility() {
        Boolean hintVisible = AccountState.getState(activity).hintVisible;
        if (hintVisible != null && hintVisible) {
            if (!isRight) {
                rightHintView.setVisibility(GONE);
                leftHintView.setVisibility(VISIBLE);
            } else {
                rightHintView.setVisibility(VISIBLE);
                leftHintView.setVisibility(GONE);
            }
        } else {
            rightHintView.setVisibility(GONE);
            leftHintView.setVisibility(GONE);
        }
    }

    /**
     * Sets only x and pushes the params; animateToEdge calls it on each animation frame.
     */
    public void moveWindowX(int x) {
        windowParams.x = x;
        windowManager.updateViewLayout(FloatDragView.this, windowParams);
    }

    /**
     * Must be called before the view receives touches; the starting side comes from the callback.
     */
    public void attachToWindow(WindowManager windowManager, WindowManager.LayoutParams params, FloatEdgeCallback callback) {
        this.windowManager = windowManager;
        this.windowParams = params;
        this.edgeCallback = callback;
        this.isRight = callback.isRight();
    }

    /**
     * Each call makes a new Timer and task and overwrites the fields; after 3000ms the task posts
     * MSG_SLIDE_OUT to the main handler.
     */
    public void startHideTimer() {
        hideTimer = new Timer();
        hideTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_SLIDE_OUT);
            }
        };
        hideTimer.schedule(hideTask, 3000);
    }

    /**
     * Cancels both the timer and the task and clears the fields; a field that is already null is
     * skipped.
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }


    public boolean getIsRight() {
        return isRight;
    }

    /**
     * Consumes every event. A down records the touch point and time, stops the hide countdown and
     * restores a tucked icon; moves beyond 5px on either axis drag the window; an up either sends
     * the window to an edge or reports a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                updateSlideDistance();
                cancelHideTimer();
                if (state == MSG_SLIDE_OUT) {
                    handler.sendEmptyMessage(MSG_SHOW);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == MSG_SLIDE_OUT) {
                    handler.sendEmptyMessage(MSG_SHOW);
                }
                int moveX = (int) (event.getX() - downX);
                int moveY = (int) (event.getY() - downY);
                int offsetX = Math.abs(moveX);
                int offsetY = Math.abs(moveY);
                // Movement of 5px or less is ignored, so small jitter during a tap neither moves
                // the window nor enters the dragging state.
                if (offsetX > 5 || offsetY > 5) {
                    iconView.setImageResource(iconResId);
                    handler.sendEmptyMessage(MSG_DRAGGING);
                    updateWindowPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();

                // state becomes DRAGGING through the handler and stays so until the edge animation
                // posts MSG_SHOW.
                if (state == MSG_DRAGGING) {
                    // The side is chosen by comparing the release point with half of fullSlidePx,
                    // e.g. 1080 gives 540: a rawX of 600 goes right and 540 goes left.
                    float centerX = fullSlidePx / 2;
                    if (rawX <= centerX) {
                        isRight = false;
                    } else {
                        isRight = true;
                    }

                    animateToEdge();
                } else {
                    // A non-drag counts as a click only if the up lands less than 100px from the
                    // down on both axes and the press lasted under 250ms.
                    if (Math.abs(upX - downX) < CLICK_SLOP_PX && Math.abs(upY - downY) < CLICK_SLOP_PX) {
                        long time = System.currentTimeMillis() - downTime;
                        if (time < CLICK_TIMEOUT_MS) {
                            notifyClick();
                        }
                    }
                }
        }
        return true;
    }

    public void setNoDuplicateClickListener(OnFloatClickListener listener) {
        this.clickListener = listener;
    }
}

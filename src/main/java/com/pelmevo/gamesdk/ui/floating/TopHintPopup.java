/*
 * Banner at the top of the screen, shown in its own application window. show inflates a fresh
 * layout, sets the text, adds the window and slides the hint down; 1.5 seconds after that slide
 * ends, the hint slides back up. The window is neither focusable nor touchable, so the game keeps
 * all input while the banner is up. dismiss removes the window and drops both animations so the
 * next show rebuilds them, and isShowing keeps the window from being added or removed twice.
 */
package com.pelmevo.gamesdk.ui.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class TopHintPopup {
    private WindowManager windowManager;
    private View rootView;
    private View hintLayout;
    private TextView hintText;
    private WindowManager.LayoutParams windowParams;
    private boolean isShowing;
    private int hintOffsetDp = 90;
    private Activity activity;
    Drawable iconDrawable;
    Drawable phoneIconDrawable;
    TranslateAnimation slideDownAnim;
    TranslateAnimation slideUpAnim;
    /**
     * Vertical slide length in pixels, computed on first use and kept across dismiss.
     */
    int slideDistance = -1;

    /**
     * The distance is the hint layout's height parameter plus 66dp, e.g. 120 plus 198 (66dp at
     * density 3) gives 318. The animation runs from 0 to that distance and, with fill-after, stays
     * there until the delayed slideUpHint.
     */
    private void slideDownHint() {
        if (slideDistance == -1) {
            slideDistance = hintLayout.getLayoutParams().height + DisplayUtils.dpToPx(activity, 66);
        }
        if (slideDownAnim == null) {
            int start = 0;
            int end = slideDistance - start;
            slideDownAnim = new TranslateAnimation(start, start, start, end);
            slideDownAnim.setFillAfter(true);
        }
        slideDownAnim.setDuration(300);
        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The handler is created inside the animation callback, which runs on the main
                // thread, so the delayed slide-up also runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideUpHint();
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hintLayout.startAnimation(slideDownAnim);
    }

    /**
     * Moves from +slideDistance to -slideDistance, e.g. 318 to -318, so the banner passes its
     * starting point on the way out, and fill-after keeps it there.
     */
    private void slideUpHint() {
        if (slideDistance == -1) {
            slideDistance = hintLayout.getLayoutParams().height + DisplayUtils.dpToPx(activity, 66);
        }
        if (slideUpAnim == null) {
            int start = slideDistance;
            int end = -start;
            slideUpAnim = new TranslateAnimation(0, 0, start, end);
            slideUpAnim.setFillAfter(true);
        }
        slideUpAnim.setDuration(300);
        hintLayout.startAnimation(slideUpAnim);
    }

    /**
     * Relies on activity already being set by show. Builds the view tree and the window params
     * anew on each call, with top gravity, wrap-content size and a translucent pixel format.
     */
    public void initViews() {
        rootView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "trl_top_floatview_layout"), null, false);
        hintLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "liear_tophint_an_trl"));
        hintText = rootView.findViewById(ResourceUtils.getViewId(activity, "tv_tophint_name_trl"));
        iconDrawable = activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "ic_float_no_transparent_trl_" + GameSdkManager.getInstance().getInitBean().getTplType()));
        phoneIconDrawable = activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "ic_usertype_phone_trl"));
        this.windowParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams params = windowParams;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;


    }

    public void show(String text, int hintType) {
        // The activity is fetched again on every show, while the window manager is taken only from
        // the first one.
        activity = GameSdkManager.getInstance().getActivity();
        // A banner still added is taken down first, so the new view tree is the one added.
        dismiss();
        initViews();
        // Looks the text view up again by the same id if the lookup in initViews returned null.
        if (hintText == null) {
            if (rootView != null) {
                hintText = rootView.findViewById(ResourceUtils.getViewId(activity, "tv_tophint_name_trl"));
            }
        }
        hintText.setText(text);
        applyText(text, hintType);
        if (!isShowing) {
            if (windowManager == null) {
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.addView(rootView, windowParams);
            isShowing = true;
        }
        slideDownHint();
    }

    /**
     * Does nothing unless the window has been added.
     */
    public void dismiss() {
        if (isShowing) {
            windowManager.removeViewImmediate(rootView);
            slideDownAnim = null;
            slideUpAnim = null;
            isShowing = false;
        }
    }

    public void applyText(String text, int hintType) {
    }


}

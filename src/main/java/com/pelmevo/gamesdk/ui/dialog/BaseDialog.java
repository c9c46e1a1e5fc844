/*
 * Base for SDK dialogs. Each instance joins the static dialogs list when constructed and
 * GameSdkManager's activity-result listeners during init, and leaves them in onStop and onDismiss
 * respectively. Only the last entry of dialogs keeps its content view visible; this is recomputed
 * on show, on focus change and on stop, so stacked dialogs appear one at a time. Subclasses
 * override small hook methods to set cancelability, gravity, width, animations and notch handling,
 * which init and setContentView(View) apply.
 */
package com.pelmevo.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.interfaces.LifecycleListener;
import com.pelmevo.gamesdk.ui.widget.LoadingDialog;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述: 基础的弹窗等真正的实现
 */
public class BaseDialog extends Dialog implements LifecycleListener, DialogInterface.OnDismissListener {
    /**
     * Kept in construction order, not show order, and each dialog leaves it in onStop.
     * updateVisibility treats the last entry as the top one.
     */
    public static List<BaseDialog> dialogs = new CopyOnWriteArrayList<BaseDialog>();
    public Context context;
    public LayoutInflater inflater;
    /**
     * Set by the first setContentView(View) call and kept after that. setTitle and
     * updateVisibility read it, so it must be set before either runs.
     */
    public View contentView;
    LoadingDialog loadingDialog;

    public BaseDialog(Context context) {
        this(context, ResourceUtils.getStyleId(context, "trl_dialog_style"));
    }

    /**
     * Runs on the UI thread of GameSdkManager's current activity. The class test is exact, so a
     * subclass of the excluded class is still dismissed, and null excludes nothing. Each dismissal
     * is wrapped so that one failing dialog does not stop the loop.
     */
    public static void dismissExcept(final Class<? extends BaseDialog> jjDialogClazz){

        GameSdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseDialog dialog : dialogs) {
                    try {
                        if ((jjDialogClazz == null || !dialog.getClass().equals(jjDialogClazz)) && dialog != null) {
                            if(dialog.isShowing()){
                                Logger.debug("JJDialog dismiss:",dialog.getClass().getName());
                                dialog.dismiss();
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public static void dismissAll() {
        dismissExcept(null);
    }

    /**
     * Cancelable is first forced off, then init applies isCancelableByDefault. The hooks run
     * inside the constructor, so overrides should not depend on subclass fields.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        dialogs.add(this);
        setCancelable(false);
        init();
    }


    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(isCanceledOnTouchOutsideEnabled());
        setCancelable(isCancelableByDefault());

        loadingDialog = new LoadingDialog(context);

        inflater = LayoutInflater.from(context);

        //增加监听
        GameSdkManager.getInstance().getActivityResultListeners().add(this);

        // Calls the super version because setOnDismissListener is overridden only to store the
        // caller's listener; onDismiss forwards to that listener.
        super.setOnDismissListener(this);
    }


    /**
     * Height is always match-parent and the dim is 0.5. The notch branch runs only when
     * isImmersiveNotch returns true on API 28 or later, where layoutInDisplayCutoutMode exists.
     */
    private void applyWindowParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (isImmersiveNotch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            //沉浸式，状态栏背景透明
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            //让contentView延伸到刘海区
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.width = getWidth();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = getGravity();
        params.windowAnimations = getWindowAnimations();
        params.horizontalMargin = 0f;
        params.verticalMargin = 0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    DialogInterface.OnDismissListener userDismissListener;

    public void setTitle(String title) {
        // Either view is skipped if missing; tapping the back area dismisses the dialog.
        RelativeLayout back = contentView.findViewById(ResourceUtils.getViewId(context, "rl_back_jjyx"));
        TextView titleTv = contentView.findViewById(ResourceUtils.getViewId(context, "tv_title_trl"));
        if (titleTv != null) {
            titleTv.setText(title);
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 描述: 主动显示与关闭Loading框
     */
    public void showLoading() {
        // The isShowing checks make repeated calls do nothing.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Keeps only one user listener and replaces any earlier one.
        this.userDismissListener = listener;
        Logger.info("setOnDismissListener" + dialogs.size());
    }

    public boolean isCanceledOnTouchOutsideEnabled() {
        return false;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public boolean isCancelableByDefault() {
        return false;
    }

    public int getWindowAnimations() {
        return ResourceUtils.getStyleId(GameSdkManager.getInstance().getActivity(), "public_DialogRightAnim");
    }

    public boolean isImmersiveNotch() {
        return false;
    }

    /**
     * 描述: 更新visibility
     */
    public void updateVisibility() {
        // Walks every registered dialog, not just this one. With A, B and C in the list, C is
        // shown and A and B are set to GONE; once C stops and is removed, B becomes visible.
        for (int i = 0; i < dialogs.size(); i++) {
            BaseDialog jjDialog = dialogs.get(i);
            Logger.debug("\u68e7\u4e2d\u7684JJDialog", jjDialog.getClass().getName());
            View view = jjDialog.contentView;
            if (i == dialogs.size() - 1) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    //<editor-fold desc="生命周期的回调">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");
    }

    @Override
    protected void onStart() {
        // Tells the host activity it has focus, so the dialog must be built with an Activity
        // context for the cast to work.
        super.onStart();
        Logger.debug("onStart");
        ((Activity) context).onWindowFocusChanged(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("onStop");
        // Leaving the list before updateVisibility lets the next dialog down become visible again.
        dialogs.remove(this);
        updateVisibility();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug("JJDialog onWindowFocusChanged" + hasFocus);
        updateVisibility();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the window exists before visibility is recomputed.
        updateVisibility();
    }

    @Override
    public void setContentView(View view) {
        // Only this overload records contentView and applies the window parameters.
        super.setContentView(view);
        if (this.contentView == null) {
            this.contentView = view;
        }
        applyWindowParams();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Sets neither contentView nor the window parameters.
        super.setContentView(layoutResID);
    }

    /**
     * These listener callbacks are empty, so subclasses override the ones they need while
     * registered through init.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed() {
        // With the default non-cancelable setting, the base Dialog ignores the back key, so only
        // the log runs.
        super.onBackPressed();
        Logger.debug("onBackPressed");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog unregisters before the user listener runs.
        GameSdkManager.getInstance().getActivityResultListeners().remove(this);
        if (userDismissListener != null) {
            userDismissListener.onDismiss(dialog);
        }
    }
    //</editor-fold>


}

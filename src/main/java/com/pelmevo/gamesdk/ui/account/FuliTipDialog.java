/*
 * Shows a side panel that loads a tip page named by SyncGameDataBean into a web view and lets that
 * page call back into the dialog under the name JJYH5API. The page can ask to go back or to save a
 * snapshot of the whole dialog view to the gallery. On Android 6.0 and later, saving needs storage
 * permission. If it is missing, the dialog registers itself with GameSdkManager as a permission
 * listener, requests the permission, and finishes the save in onRequestPermissionsResult.
 * Dismissing the dialog unregisters that listener and destroys the web view.
 */
package com.pelmevo.gamesdk.ui.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.pelmevo.gamesdk.bean.SyncGameDataBean;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.interfaces.LifecycleListener;
import com.pelmevo.gamesdk.core.view.CodeCountdownView;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.widget.JJWebView;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.ui.widget.TitleView;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ImageSaver;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;

public class FuliTipDialog extends BaseDialog implements View.OnClickListener, LifecycleListener, CodeCountdownView {
    private View dialogView;
    private Activity activity;

    private View rootLayout;
    private TitleView titleView;
    private JJWebView webView;

    public FuliTipDialog(Context context, SyncGameDataBean gameDataBean) {
        super(context);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
        dialogView = inflater.inflate(ResourceUtils.getLayoutId(context, "fuli_tip_dialog"), null);
        setContentView(dialogView);
        rootLayout = dialogView.findViewById(ResourceUtils.getViewId(this.context, "fuli_tip_dialog_root"));
        titleView = dialogView.findViewById(ResourceUtils.getViewId(this.context, "fuli_tip_dialog_title"));
        webView = dialogView.findViewById(ResourceUtils.getViewId(this.context, "fuli_tip_dialog_webview"));
        String tipPath = gameDataBean.getTipPath();
        Logger.log("FuLiTipDialog", tipPath);
        webView.loadUrl(tipPath);
        // Methods marked @JavascriptInterface, here saveView and back, become callable from page
        // scripts through this name.
        webView.addJavascriptInterface(this, "JJYH5API");
        titleView.setTitle(gameDataBean.getTipTitle());
        titleView.setbackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean isCanceledOnTouchOutsideEnabled() {
        return true;
    }

    /**
     * Together with getWidth, this places the panel at the left edge at half the screen width; for
     * example, a 1080 px wide screen gives a 540 px panel.
     */
    @Override
    public int getGravity() {
        return Gravity.LEFT;
    }

    @Override
    public int getWidth() {
        return DisplayUtils.getScreenWidth(context) / 2;
    }

    @Override
    public boolean isCancelableByDefault() {
        return true;
    }

    @Override
    public int getWindowAnimations() {
        return ResourceUtils.getStyleId(GameSdkManager.getInstance().getActivity(), "public_DialogLeftAnim");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Captures dialogView, which includes the web content, into the gallery under a generated file
     * name and the album named by the last argument, then shows a toast.
     */
    private void saveImage() {
        ImageSaver.saveViewToGallery(context, dialogView, DisplayUtils.generateFileName(context), "福利中心");
        ToastUtils.show("保存成功");
    }

    /**
     * Below API 23, storage permission is granted at install, so the image is saved at once. On 23
     * and later, a missing grant defers the save to onRequestPermissionsResult.
     */
    @JavascriptInterface
    public void saveView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                GameSdkManager.getInstance().addPermissionListener(this);
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ApiConstants.REQUEST_CODE_STORAGE);
            } else {
                saveImage();
            }
        } else {
            saveImage();
        }
    }

    @JavascriptInterface
    public void back() {
        onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the listener here stops GameSdkManager from passing later permission results to
        // this closed dialog.
        GameSdkManager.getInstance().removePermissionListener(this);
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Other request codes are ignored. The live permission state is checked again instead of
     * reading grantResults, so the outcome follows checkSelfPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ApiConstants.REQUEST_CODE_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show("保存失败");
                } else {
                    saveImage();
                }
            } else {
                saveImage();
            }
        }
    }

    @Override
    public boolean isImmersiveNotch() {
        return true;
    }

    /**
     * The remaining LifecycleListener callbacks are left empty; only the permission result carries
     * behavior.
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
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}

/*
 * Keeps one floating account button laid over the content of the Activity that first requested the
 * singleton. The button is built only if that first context is an Activity; otherwise the instance
 * holds no button and its methods do nothing. dismisView detaches the button and clears the
 * singleton, so the next getInstance call builds a fresh button, possibly on another Activity.
 */
package com.melmetor.elvatix.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 默认渠道的悬浮按钮，显示在游戏Activity的内容之上
 */
public class FloatManager {

    private static FloatManager instance;

    private Button floatButton;

    public static FloatManager getInstance(Context context) {
        // Once an instance exists, later contexts are ignored and the same button is returned.
        if (instance == null) {
            instance = new FloatManager(context);
        }
        return instance;
    }

    private FloatManager(Context context) {
        if (context instanceof Activity) {
            floatButton = new Button(context);
            floatButton.setText("账号");
            floatButton.setTextColor(Color.WHITE);
            floatButton.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            ((Activity) context).addContentView(floatButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        if (floatButton != null) {
            floatButton.setOnClickListener(listener);
        }
    }

    public void dismisView() {
        // getParent is null when the button was never attached or was already removed, and then
        // removeView is skipped.
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        // Clearing the instance even without a button lets a later Activity context create one.
        instance = null;
    }
}

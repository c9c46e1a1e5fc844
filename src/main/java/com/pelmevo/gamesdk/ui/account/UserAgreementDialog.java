/*
 * Shows an agreement whose title and HTML body come from a map with the keys "name" and "content",
 * and lets the user accept or leave. Accepting stores false under "userAgreement" in SpUtils,
 * notifies the OnUserAgreementListener and closes all BaseDialogs. Exiting closes them too, then
 * after a 300 ms timer finishes the SDK activity and ends the process. The nested
 * OpenAgreementListener opens one of three web pages in ContainerActivity.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.constant.Constants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.interfaces.OnUserAgreementListener;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.SpUtils;
import com.pelmevo.gamesdk.utils.rx.RxTimer;

import java.util.Map;

public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {

    private OnUserAgreementListener listener;

    private ScrollView scrollView;
    private TextView titleView;
    private TextView textView;
    private TextView exitButton;
    private TextView okButton;

    public UserAgreementDialog(Context context, Map<String, String> contentMap, OnUserAgreementListener listener) {
        super(context);
        this.context= context;
        this.listener = listener;

        contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "trl_user_agreement_dialog"), null);
        setContentView(contentView);

        titleView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_user_agreement_dialog_title"));
        textView = contentView.findViewById(ResourceUtils.getViewId(context, "trl_user_agreement_dialog_text1"));
        exitButton = contentView.findViewById(ResourceUtils.getViewId(context, "trl_user_agreement_dialog_exit"));
        okButton = contentView.findViewById(ResourceUtils.getViewId(context, "trl_user_agreement_dialog_ok"));
        exitButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        titleView.setText(contentMap.get("name"));
        // Html.fromHtml renders the markup, and LinkMovementMethod makes the links in it respond
        // to taps.
        textView.setText(Html.fromHtml(contentMap.get("content")));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == exitButton.getId()) {
            BaseDialog.dismissAll();
            // finish() and System.exit(1) run only when the 300 ms timer fires, after dismissAll
            // has already been called.
            new RxTimer().delay(300L, new RxTimer.Listener() {
                @Override
                public void onNext(long time) {
                    GameSdkManager.getInstance().getActivity().finish();
                    System.exit(1);
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (id == okButton.getId()) {
            // The preference is written before listener.agree() runs, and the dialogs close only
            // after the listener returns.
            SpUtils.getInstance(Constants.APP_CONTEXT).putBoolean("userAgreement", false);
            listener.agree();
            BaseDialog.dismissAll();
        }
    }

    public static class OpenAgreementListener implements View.OnClickListener {

        /**
         * Chooses the page: 1, 2 and 3 each append a different path to
         * ApiConstants.BASE_URL_OVERRIDE, and any other value makes clicks do nothing.
         */
        private final int type;
        public OpenAgreementListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            Bundle b;
            if (type == 1) {
                 b = new Bundle();
                b.putString("Title", "服務條款");
                b.putString("Url", ApiConstants.BASE_URL_OVERRIDE + ApiConstants.TERMS_WEB_PATH);
            } else if (type == 2) {
                 b = new Bundle();
                b.putString("Title", "隱私協議");
                b.putString("Url", ApiConstants.BASE_URL_OVERRIDE + ApiConstants.PRIVACY_PATH);
            } else if (type == 3){
                 b = new Bundle();
                b.putString("Title", "退款政策");
                b.putString("Url", ApiConstants.BASE_URL_OVERRIDE + ApiConstants.REFUND_TERMS_PATH);
            } else {
                return;
            }

            // The bundle carries "Title" and "Url" and is passed with the value 1 to
            // ContainerActivity, started from the SDK's current activity.
            ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(),
                    1, b);
        }
    }

}

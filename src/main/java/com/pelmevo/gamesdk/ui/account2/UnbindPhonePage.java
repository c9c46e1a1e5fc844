/*
 * Screen for unbinding the phone number with an SMS code. setupView reads "mobile" from the host
 * intent, shows it masked, wires the send and commit buttons, and restores any running 60-second
 * countdown. A successful send starts the countdown and records the send time in the static
 * ApiConstants.unbindCodeSentTime. Commit passes the phone and code to LoginPresenter.unbindPhone.
 * onCloseRequested finishes the activity, and the countdown callbacks keep the send button's label
 * and enabled state up to date.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.LoginPresenter;
import com.pelmevo.gamesdk.mvp.view.BindView;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

public class UnbindPhonePage extends BaseFragment implements BindView,
        CountDownTimer.CountDownListener {

    /**
     * Created in initData before setupView, so the commit handler always has a presenter.
     */
    LoginPresenter presenter;
    EditText codeInput;
    Button commitButton;
    TextView phoneView;
    TextView sendCodeView;
    CountDownTimer countdownTimer;

    String phone;

    TextWatcher codeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            // Enables commit once at least 4 characters are typed, counting spaces.
            commitButton.setEnabled(code.length() >= 4);
        }
    };

    private void setupView() {
        // The host activity's intent must carry extras, or getString is called on null.
        Bundle args = activity.getIntent().getExtras();
        setTitle("解綁手機");
        phone = args.getString("mobile");

        // With no phone number, the method stops before any view lookup, listener or timer is set
        // up, so the page stays inert.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        codeInput = rootView.findViewById(ResourceUtils.getViewId(context, "et_bund_trl"));
        commitButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_bund_commit2_trl"));
        phoneView = rootView.findViewById(ResourceUtils.getViewId(context, "tv_bund_phone_trl"));
        sendCodeView = rootView.findViewById(ResourceUtils.getViewId(context,"tv_bund_getcode_trl"));
        
        // mask the middle digits of the phone number
        phoneView.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1******$2"));

        codeInput.addTextChangedListener(codeWatcher);
        // Setting the text fires codeWatcher, so the commit button starts out disabled.
        codeInput.setText("");

        ActionClickListener actionListener = new ActionClickListener();
        sendCodeView.setOnClickListener(actionListener);
        commitButton.setOnClickListener(actionListener);

        // The timer is reused when it already exists. It counts 60000 ms and ticks every 1000 ms.
        if (countdownTimer == null) {
            countdownTimer = new CountDownTimer(60000L, 1000L, this);
        }
        // unbindCodeSentTime is a static field set when a code is sent, so a countdown started earlier
        // carries over when the page is reopened.
        countdownTimer.resumeFrom(ApiConstants.unbindCodeSentTime);
    }

    @Override
    public void onCloseRequested() {
        activity.finish();
    }

    @Override
    public void initData() {
        presenter = new LoginPresenter(this);
        setupView();
    }

    @Override
    public String getLayoutName() {
        return "trl_unbund_phone_layout";
    }

    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == sendCodeView.getId()) {
                if (!TextUtils.isEmpty(phone)) {
                    GameApi.getInstance().sendSmsCode(null, phone, "unbind")
                            .compose(new LoadingTransformer().showLoading(activity, "正在發送驗證碼...")).subscribe(new ResponseCallback<Integer>() {
                                @Override
                                public void onNext(Integer v) {
                                    onResult(v);
                                }

                                public void onResult(Integer v) {
                                    // The countdown starts only after the send succeeds, and the
                                    // timestamp lets a reopened page resume it through resumeFrom.
                                    countdownTimer.start();
                                    ApiConstants.unbindCodeSentTime = System.currentTimeMillis();
                                }
                            });

                } else {
                    ToastUtils.show("請輸入手機號碼");
                }
            } else if (v.getId() == commitButton.getId()) {
                // The code is trimmed here, while the watcher checks the untrimmed length.
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    presenter.unbindPhone(activity, phone, code);
                } else {
                    ToastUtils.show("驗證碼不能為空");
                }
            }
        }
    };

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the remaining time, converted by DisplayUtils.toSeconds, on the send button.
        sendCodeView.setText(String.format("重發驗證碼(%s)", DisplayUtils.toSeconds(millisUntilFinished)));
    }

    @Override
    public void disableCodeButton() {
        // Disabling the button stops another code from being requested while one is pending.
        sendCodeView.setEnabled(false);
    }

    @Override
    public void resetCodeButton() {
        // Restores the original label and enables the button, so a new code can be requested.
        sendCodeView.setText("獲取驗證碼");
        sendCodeView.setEnabled(true);
    }
}

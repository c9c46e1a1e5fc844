/*
 * Builds the phone sign-in form: a country selector, the phone number, and a verification code
 * with a send button, plus links to registration and password recovery. Text changes in the phone
 * and code fields run updateButtonState, which gates both buttons on input length and the
 * countdown. Sending requests a login SMS code; on success it starts the 60-second timer and
 * stamps the static ApiConstants.loginCodeSentTime shared with the register views. Logging in
 * passes the trimmed phone and code to LoginController.loginByAuthCode, and the other two controls
 * open RegisterDialog or FindPasswordDialog.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.LoginController;
import com.pelmevo.gamesdk.core.view.CodeCountdownView;
import com.pelmevo.gamesdk.ui.view.JJPublicEditText;
import com.pelmevo.gamesdk.ui.view.SelectCountryCodeView;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

/**
 * 手機驗證碼登錄頁
 */
public class PhoneLoginView extends LinearLayout  implements  View.OnClickListener,CodeCountdownView, CountDownTimer.CountDownListener {

    private Context context;
    private View rootView;
    JJPublicEditText phoneEditText;
    EditText codeEditText;
    TextView getCodeButton;
    TextView findPasswordView;
    View loginButton;
    View registerButton;
    /**
     * Supplies the country code sent with each SMS request.
     */
    SelectCountryCodeView countrySelector ;

    CountDownTimer countDownTimer;


    LoginController presenter;

    public PhoneLoginView(Context context) {
        super(context);

        this.context = context;

        presenter = new LoginController(this);

        // Inflating with this as the root attaches the layout and returns this view, so rootView
        // is this.
        rootView = inflate(this.context, ResourceUtils.getLayoutId(context, "trl_phonelogin_layout"), this);

        initViews(context);
    }

    private void initViews(Context context) {
        loginButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "bt_phonelogin_go_trl"));
        findPasswordView = rootView.findViewById(ResourceUtils.getViewId(this.context, "trl_phonelogin_layout_findpass"));
        getCodeButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "tv_phonelogin_getcode_trl"));
        phoneEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "et_phonelogin_phone_trl"));
        codeEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "et_phonelogin_code_trl"));
        countrySelector = rootView.findViewById(ResourceUtils.getViewId(context, "trl_sel_country"));
        registerButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "trl_phonelogin_layout_register"));
        phoneEditText.setHint("輸入手機號碼");
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        if (countDownTimer == null) {
            // 60 seconds in total with 1-second ticks, the same lock length as the register views.
            countDownTimer = new CountDownTimer(60 * 1000, 1000, this);
        }
        // The shared ApiConstants.loginCodeSentTime is also written by the register views. A code sent
        // there keeps this button locked for the rest of the same window.
        countDownTimer.resumeFrom(ApiConstants.loginCodeSentTime);

        // Bound after the timer exists, because updateButtonState reads countDownTimer.finished.
        bindListeners();
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPasswordView.setOnClickListener(this);
        phoneEditText.addTextWatcher(phoneWatcher);
        codeEditText.addTextChangedListener(codeWatcher);
    }

    private void updateButtonState() {
        // Both buttons need at least 8 characters of phone input. Sending also needs a finished
        // countdown, and signing in needs any code at all. A 7-digit number leaves both buttons
        // disabled.
        boolean enable = phoneEditText.getInputText().length() >= 8 & countDownTimer.finished;

        getCodeButton.setEnabled(enable);
        enable = phoneEditText.getInputText().length() >= 8 & codeEditText.getText().toString().length() >= 1;
        loginButton.setEnabled(enable);
    }

    TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers invalidate the layout and recompute both buttons on every edit.
            rootView.invalidate();

            updateButtonState();
        }
    };

    TextWatcher codeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            rootView.invalidate();

            updateButtonState();
        }
    };

    /**
     * Stops only this view's timer; the shared send time stays, so a new view resumes the lock.
     */
    public void cancelCountDown() {
        countDownTimer.stopCountDown();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int second = DisplayUtils.toSeconds(millisUntilFinished);
        // Shows the remaining seconds on the send button while the countdown runs.
        getCodeButton.setText(String.format("重發驗證碼(%s)", second));

    }

    /**
     * Stops the timer when the hosting dialog is dismissed.
     */
    public void onDialogDismiss(DialogInterface dialog) {
        cancelCountDown();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {


    }

    @Override
    public void resetCodeButton() {
        // Restores the label and enables the button regardless of phone length; the next edit runs
        // updateButtonState again.
        getCodeButton.setText("獲取驗證碼");
        getCodeButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getCodeButton.getId()) {
            String phoneNumber = phoneEditText.getInputText().trim();
            // The code is sent with the selector's current country code and the purpose "login".
            // Loading is tied to this view through showLoading(this), so unlike the register views no
            // Activity cast is needed.
            GameApi.getInstance().sendSmsCode(countrySelector.getCurrentCountryCode().getCode(), phoneNumber,"login")
                    .retryWhen(new RetryPolicy(2L, 500L))
                    .compose(new LoadingTransformer().showLoading(this))
                    .subscribe(new ResponseCallback() {
                        public void onCodeSent(Integer s) {
                            // Runs only on a successful response. It starts the countdown and then
                            // records the send time that every code view reads when it is built.
                            countDownTimer.start();

                            ApiConstants.loginCodeSentTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onResult(Object o) {
                            // The result must be an Integer, or the cast throws before the
                            // countdown starts.
                            onCodeSent((Integer) o);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }
                    });
        } else if (v.getId() == loginButton.getId()) {
            // Both values are trimmed, so spaces around the number or code are not sent to
            // loginByAuthCode.
            String phone = phoneEditText.getInputText().trim();
            String code = codeEditText.getText().toString().trim();

            presenter.loginByAuthCode(phone, code);
        } else if (v.getId() == registerButton.getId()) {
            // Each click builds and shows a new dialog on this view's context.
            RegisterDialog  registerDialog = new RegisterDialog(context);
            registerDialog.show();

        } else if (v.getId() == findPasswordView.getId()) {
            FindPasswordDialog  findPasswordDialog = new FindPasswordDialog(context);
            findPasswordDialog.show();

        }
    }

    @Override
    public void disableCodeButton() {
        // Called through CodeCountdownView. It disables the send button but keeps its current
        // label.
        getCodeButton.setEnabled(false);
    }
}

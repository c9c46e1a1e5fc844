/*
 * Builds the phone registration form: a country selector, the phone number, and a verification
 * code with a send button, plus a password. Every text change runs updateButtonState: sending
 * needs an 8-character number and a finished countdown, and registering also needs a code and a
 * 6-to-20-character password. A successful send starts the 60-second timer and stamps the static
 * ApiConstants.loginCodeSentTime shared with the other code views. Registering passes the trimmed
 * phone, password and code to LoginController.registerByPhone, which holds this view.
 */
package com.pelmevo.gamesdk.ui.account;

import android.app.Activity;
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
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import java.util.Locale;

/**
 * 手机号注册
 */
public class PhoneRegisterView extends LinearLayout implements View.OnClickListener, CodeCountdownView, CountDownTimer.CountDownListener {

    private Context context;
    private View rootView;
    JJPublicEditText phoneEditText;
    EditText codeEditText;
    JJPublicEditText passwordEditText;
    TextView getCodeButton;
    View registerButton;
    SelectCountryCodeView countrySelector ;
    CountDownTimer countDownTimer;


    LoginController presenter;

    public PhoneRegisterView(Context context) {
        super(context);

        this.context = context;

        presenter = new LoginController(this);

        // Inflating with this as the root attaches the layout and returns this view, so rootView
        // is this.
        rootView = inflate(this.context, ResourceUtils.getLayoutId(context, "trl_phoneregiter_layout"), this);

        initViews(context);

        // The device locale's country is only logged here; nothing in this view passes it to the
        // country selector.
        Logger.log(Locale.getDefault().getCountry());
    }

    private void initViews(Context context) {
        registerButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "bt_phoneregiter_go_trl"));
        getCodeButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "tv_phoneregiter_getcode_trl"));
        phoneEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "et_phoneregiter_phone_trl"));
        passwordEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "trl_phoneregiter_layout_pass"));
        codeEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "et_phoneregiter_code_trl"));
        // Looked up with the method parameter rather than the field; both hold the same context.
        countrySelector = rootView.findViewById(ResourceUtils.getViewId(context, "trl_sel_country"));

        phoneEditText.setHint("輸入手機號碼");
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        passwordEditText.setHint("密碼：6-20個字符組合");
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setPassInput(true);

        if (countDownTimer == null) {
            // The timer runs 60 seconds with 1-second ticks, the same window as the login and
            // email views.
            countDownTimer = new CountDownTimer(60 * 1000, 1000, this);
        }
        // loginCodeSentTime is static and shared with the other code views. A code sent from any of
        // them keeps this button locked until the same 60 seconds run out.
        countDownTimer.resumeFrom(ApiConstants.loginCodeSentTime);

        // Bound last because updateButtonState needs the timer to exist.
        bindListeners();
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneEditText.addTextWatcher(phoneWatcher);
        passwordEditText.addTextWatcher(passwordWatcher);
        codeEditText.addTextChangedListener(codeWatcher);
    }

    private void updateButtonState() {
        // Sending is allowed once the number has at least 8 characters and the countdown has
        // finished.
        boolean enable = phoneEditText.getInputText().length() >= 8 & countDownTimer.finished;

        getCodeButton.setEnabled(enable);
        // With an 11-digit number and a code entered, a 5-character password keeps register
        // disabled, 6 enables it, and 21 disables it again.
        enable = phoneEditText.getInputText().length() >= 8 & (passwordEditText.getInputText().length() >=6 && passwordEditText.getInputText().length() <=20) & codeEditText.getText().toString().length() >= 1;
        registerButton.setEnabled(enable);
    }

    TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // All three watchers invalidate the layout and recompute both buttons on any edit.
            rootView.invalidate();

            updateButtonState();
        }
    };

    TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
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
     * Replaces the timer with a fresh one resumed from the shared send time, so a code sent from
     * another view after this one was built locks this button too.
     */
    public void restartCountDown() {
        if (countDownTimer != null) {
            countDownTimer.stopCountDown();
        }

        countDownTimer = new CountDownTimer(60 * 1000, 1000, this);
        countDownTimer.resumeFrom(ApiConstants.loginCodeSentTime);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int second = DisplayUtils.toSeconds(millisUntilFinished);
        // The label shows the remaining seconds while the countdown runs.
        getCodeButton.setText(String.format("重發驗證碼(%s)", second));
    }

    /**
     * Stops the timer when the hosting dialog closes; the shared send time is kept for the next
     * view.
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
        // Restores the label and enables the button without rechecking the number length.
        getCodeButton.setText("獲取驗證碼");
        getCodeButton.setEnabled(true);
    }

    public void cancelCountDown() {
        countDownTimer.stopCountDown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getCodeButton.getId()) {
            String phoneNumber = phoneEditText.getInputText().trim();
            // Requests a code for the selected country code with the purpose "reg", the same
            // marker the email form sends. Failed attempts are resubscribed through retryWhen with
            // RetryPolicy, and the loading indicator needs the context to be an Activity or the
            // cast throws.
            GameApi.getInstance().sendSmsCode(countrySelector.getCurrentCountryCode().getCode(), phoneNumber,"reg")
                    .retryWhen(new RetryPolicy(2L, 500L))
                    .compose(new LoadingTransformer().showLoading((Activity) context, "獲取驗證碼..."))
                    .subscribe(new ResponseCallback() {
                        public void onCodeSent(Integer s) {
                            // Runs only after a successful response. It starts the countdown and
                            // then stamps the shared time that every code view resumes from.
                            countDownTimer.start();
                            ApiConstants.loginCodeSentTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onResult(Object o) {
                            // The response must be an Integer, or the cast throws before the
                            // countdown starts.
                            onCodeSent((Integer) o);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }
                    });
        } else if (v.getId() == registerButton.getId()) {
            String phone = phoneEditText.getInputText().trim();
            // All three fields are trimmed here, the password included, so surrounding spaces
            // never reach registerByPhone.
            String password = passwordEditText.getInputText().trim();
            String code = codeEditText.getText().toString().trim();

            presenter.registerByPhone(phone, password, code);
        }
    }

    @Override
    public void disableCodeButton() {
        // Called through CodeCountdownView. It disables the send button and leaves its label
        // unchanged.
        getCodeButton.setEnabled(false);
    }

}

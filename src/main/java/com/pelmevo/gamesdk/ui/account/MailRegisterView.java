/*
 * Builds the email registration form: an address field, a verification-code field with a send
 * button, and a password field. Every text change goes through updateButtonState, which enables
 * the send and register buttons from the input lengths and the countdown's finished flag. Clicking
 * send requests a registration code. On success the 60-second countdown starts and the static
 * ApiConstants.loginCodeSentTime is stamped, so other code views resume the same lock. Clicking
 * register hands the address, password and code to LoginController, which is built around this
 * view.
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
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.LoadingDialog;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

/**
 * 邮箱注册
 */
public class MailRegisterView extends LinearLayout implements View.OnClickListener, CodeCountdownView, CountDownTimer.CountDownListener {

    /**
     * Holds the constructor's context, which is needed later for the Activity cast in onClick and
     * for the loading dialog.
     */
    private Context context;
    private View rootView;
    JJPublicEditText emailEditText;
    EditText codeEditText;
    JJPublicEditText passwordEditText;
    TextView getCodeButton;
    View registerButton;

    CountDownTimer countDownTimer;
    LoginController presenter;
    LoadingDialog loadingDialog;

    public MailRegisterView(Context context) {
        super(context);

        this.context = context;
        // The controller is created before the layout is inflated and keeps a reference to this
        // view.
        presenter = new LoginController(this);
        // Inflating with this as the root attaches the layout to this LinearLayout and returns
        // this same view, so rootView and this are the one object.
        rootView = inflate(this.context, ResourceUtils.getLayoutId(context, "trl_mailregister_layout"), this);
        initViews(context);
    }

    private void initViews(Context context) {
        // Views are looked up by resource name at runtime through ResourceUtils, so renaming an id
        // in the layout needs the same string changed here.
        getCodeButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "tv_phonelogin_getcode_trl"));
        emailEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "trl_mailregister_layout_et_mail"));
        codeEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "et_phonelogin_code_trl"));
        passwordEditText = rootView.findViewById(ResourceUtils.getViewId(this.context, "trl_mailregister_layout_pass"));
        emailEditText.setHint("輸入郵箱");
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordEditText.setHint("密碼：6-20個字符組合");
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setPassInput(true);
        registerButton = rootView.findViewById(ResourceUtils.getViewId(this.context, "trl_mailregister_layout_register"));

        // A total of 60 * 1000 ms with a 1000 ms tick gives a 60-second lock and one onTick
        // call per second.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000, this);
        }
        // ApiConstants.loginCodeSentTime is also read and written by the phone login and phone
        // register views. A code sent from any of them keeps this button locked for the rest of
        // that same window.
        countDownTimer.resumeFrom(ApiConstants.loginCodeSentTime);

        // Listeners are attached only after the timer exists, because updateButtonState reads
        // countDownTimer.finished on the first text change.
        bindListeners();
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        emailEditText.addTextWatcher(emailWatcher);
        codeEditText.addTextChangedListener(codeWatcher);
        passwordEditText.addTextWatcher(passwordWatcher);
    }

    private void updateButtonState() {
        // Requesting a code needs at least 5 characters and a finished countdown. Registering
        // needs at least 5 characters, a non-empty code and a password of 6 to 20 characters
        // inclusive.
        boolean enable = emailEditText.getInputText().length() >= 5 & countDownTimer.finished;

        getCodeButton.setEnabled(enable);
        // For example, a 6-character address, the code "1" and a 21-character password leave
        // register disabled, because the password is over 20.
        enable = emailEditText.getInputText().length() >= 5 & codeEditText.getText().toString().length() >= 1
                & (passwordEditText.getInputText().length() >=6 && passwordEditText.getInputText().length() <=20);
        registerButton.setEnabled(enable);
    }

    TextWatcher emailWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // All three watchers invalidate the layout and recompute both buttons, so editing any
            // one field can change either button.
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

    TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            rootView.invalidate();
            updateButtonState();
        }
    };

    /**
     * Stops the running timer and replaces it with a fresh one resumed from the shared send time,
     * so a code sent from another view after this one was built is reflected here.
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
        // The button label shows the remaining seconds as the timer counts down.
        int second = DisplayUtils.toSeconds(millisUntilFinished);
        getCodeButton.setText(String.format("重發驗證碼(%s)", second));

    }

    /**
     * Dismissing the hosting dialog stops this view's timer. The send time in ApiConstants is
     * kept, so a newly built view resumes the lock.
     */
    public void onDialogDismiss(DialogInterface dialog) {
        cancelCountDown();
    }

    @Override
    public void showLoading() {
       // Each call creates a new dialog. hideLoading dismisses it and clears the field, so a
       // second hide does nothing.
       loadingDialog  = new LoadingDialog(context);
       loadingDialog.setMessage("加載中");
       loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void resetCodeButton() {
        // Restores the label and enables the button without checking the address length; the next
        // text change runs updateButtonState again.
        getCodeButton.setText("獲取驗證碼");
        getCodeButton.setEnabled(true);
    }

    public void cancelCountDown() {
        countDownTimer.stopCountDown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getCodeButton.getId()) {
            String email = emailEditText.getInputText().trim();
            // "reg" marks a registration code. The loading dialog needs an Activity, so the Context given to the
            // constructor must be one or this cast throws ClassCastException.
            GameApi.getInstance().sendEmailCode(email,"reg")
                    .retryWhen(new RetryPolicy(2L, 500L))
                    .compose(new LoadingTransformer().showLoading((Activity) context, "獲取驗證碼..."))
                    .subscribe(new ResponseCallback() {
                        public void onCodeSent(Integer s) {
                            // Both steps run only after the server answers with a result, so a
                            // failed request leaves the countdown idle and the shared time
                            // unchanged.
                            countDownTimer.start();
                            ApiConstants.loginCodeSentTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onResult(Object o) {
                            // The result is cast to Integer before onCodeSent runs, so a payload
                            // of another type throws instead of starting the countdown.
                            onCodeSent((Integer) o);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }
                    });
        } else if (v.getId() == registerButton.getId()) {
            // Unlike the code request, the address and password are sent untrimmed.
            String email = emailEditText.getInputText();
            String password = passwordEditText.getInputText();
            String code = codeEditText.getText().toString();

            // The only checks applied here are the length rules in updateButtonState; any further
            // validation and the outcome are handled by LoginController.registerByEmail.
            presenter.registerByEmail(email, password, code);
        }
    }

    @Override
    public void disableCodeButton() {
        // Called through CodeCountdownView. It disables only the send button and leaves its label
        // as it is.
        getCodeButton.setEnabled(false);
    }
}

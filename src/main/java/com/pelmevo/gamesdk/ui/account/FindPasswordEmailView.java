/*
 * Email half of password reset: it collects an email, a verification code and a new password, asks
 * GameApi to email a code and submits the reset. Text watchers on all three fields rerun
 * updateButtonState, which enables the buttons from field lengths and from whether the resend
 * countdown has finished. A successful send starts the 60 s countdown and stores the send time in
 * ApiConstants.findPasswordCodeSentTime, which the phone view shares. A successful reset closes
 * the dialogs through BaseDialog.dismissAll and starts the SDK login again. The owning dialog
 * calls onDialogDismiss so the countdown stops.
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
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.mvp.contract.ResultView;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.view.JJPublicEditText;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import io.reactivex.Observable;

public class FindPasswordEmailView extends LinearLayout implements View.OnClickListener ,ResultView,CountDownTimer.CountDownListener {
    private Context context;
    private View rootView;
    View okButton;
    TextView getCodeButton;
    EditText codeEditText;
    JJPublicEditText emailEditText;
    JJPublicEditText passwordEditText;
    CountDownTimer countDownTimer;

    public FindPasswordEmailView(Context context) {
        super(context);
        this.context = context;
        rootView = inflate(context, ResourceUtils.getLayoutId(context,"trl_findpasswrod_for_email_layout"),this);
        initViews(context);
    }

    /**
     * Every view is resolved by resource name through ResourceUtils. The email field gets an email
     * keyboard, and the password field is set to masked input with setPassInput.
     */
    private void initViews(Context context) {
        okButton = rootView.findViewById(ResourceUtils.getViewId(context,"bt_findpass_ok_trl"));
        getCodeButton = rootView.findViewById(ResourceUtils.getViewId(context,"tv_findpass_getcode_trl"));
        emailEditText = rootView.findViewById(ResourceUtils.getViewId(context,"et_findpass_phone_trl"));
        passwordEditText = rootView.findViewById(ResourceUtils.getViewId(context,"trl_mailregister_layout_pass"));
        emailEditText.setHint("輸入郵箱");
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordEditText.setHint("密碼：6-20個字符組合");
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setPassInput(true);
        codeEditText = rootView.findViewById(ResourceUtils.getViewId(context,"et_findpass_code_trl"));
        bindListeners();
        // A 60 s countdown ticking once per second. It is seeded with ApiConstants.findPasswordCodeSentTime,
        // which both reset views write after a successful send, so the cooldown follows the last
        // send rather than this view's creation.
        countDownTimer = new CountDownTimer(60*1000,1000,this);
        countDownTimer.resumeFrom(ApiConstants.findPasswordCodeSentTime);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        emailEditText.addTextWatcher(emailWatcher);
        codeEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextWatcher(textWatcher);
    }

    private void updateButtonState() {
        rootView.invalidate();
        String email = emailEditText.getInputText();
        boolean enableByEmail = email.length() >= 5;
        // Checking finished here keeps typing from re-enabling the button mid-countdown.
        if (enableByEmail && countDownTimer.finished) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }

        String code = codeEditText.getText().toString();
        String password = passwordEditText.getInputText();

        if (enableByEmail && code.length() >= 1 && password.length() >= 6) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }


    /**
     * Both watchers call the same update: the email field has its own instance, while the code and
     * password fields share the one below.
     */
    TextWatcher emailWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRequestError(int code, String msg, int type) {
        hideLoading();
        // A code of 0 shows nothing; any other code shows the given message as a toast.
        if (code != 0) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onFinish() {
        hideLoading();
    }

    @Override
    public void disableCodeButton() {
        getCodeButton.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Formats the remaining milliseconds into the resend label through DisplayUtils.toSeconds.
        getCodeButton.setText(String.format("重發驗證碼(%s)", DisplayUtils.toSeconds(millisUntilFinished)));
    }

    /**
     * Restores the original label and enables the button; the next edit runs updateButtonState and
     * applies the email-length check again.
     */
    @Override
    public void resetCodeButton() {
        getCodeButton.setText("獲取驗證碼");
        getCodeButton.setEnabled(true);
    }

    /**
     * Dispatches by the clicked view's id. Each branch builds an Observable and its matching
     * callback, and the single subscribe at the end starts the request. A click from any other
     * view returns first, so the null pair is never subscribed.
     */
    @Override
    public void onClick(View v) {
        Observable observable = null;
        ResponseCallback callback = null;
        if(v.getId() == getCodeButton.getId()) {
            String email = emailEditText.getInputText().trim();
            // The trimmed email is sent, the request is wrapped in RetryPolicy, and a loading
            // dialog with a label is shown on the SDK's current activity.
            observable = GameApi.getInstance()
                    .sendEmailCode(email, "ret")
                    .retryWhen(new RetryPolicy(2, 500))
                    .compose(new LoadingTransformer().showLoading(GameSdkManager.getInstance().getActivity(), "獲取驗證碼"));
            callback = new ResponseCallback<Integer>() {
                @Override
                public void onResult(Integer data) {
                    // Starting the timer and recording the time together lets any reset view
                    // created later, on either tab, resume this same cooldown through resumeFrom.
                    countDownTimer.start();
                    ApiConstants.findPasswordCodeSentTime = System.currentTimeMillis();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
        } else if(v.getId() == okButton.getId()) {
            String email = emailEditText.getInputText().trim();
            String code = codeEditText.getText().toString().trim();
            // The password is taken as typed, while the email and code are trimmed.
            String password = passwordEditText.getInputText();

            observable = GameApi.getInstance()
                    .resetPasswordByEmail(email, password,code)
                    .retryWhen(new RetryPolicy(2, 200))
                    .compose(new LoadingTransformer().showLoading(GameSdkManager.getInstance().getActivity(), "重置中..."));
            callback = new ResponseCallback<BaseResponse<Object>>() {
                @Override
                public void onResult(BaseResponse<Object> data) {
                    // Only isSuccess ends the flow. Otherwise the server's message is shown and
                    // the form stays filled for another try.
                    if(data.isSuccess()) {
                        ToastUtils.show("重置成功");
                        // dismissAll runs before login, so the reset dialogs are closed first;
                        // login reuses the activity and listener already held by GameSdkManager.
                        BaseDialog.dismissAll();
                        GameSdkManager.getInstance().login(GameSdkManager.getInstance().getActivity(),GameSdkManager.getInstance().getLoginListener());
                    } else {
                        ToastUtils.show(data.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
        } else {
            return;
        }
        observable.subscribe(callback);
    }

    /**
     * Stops only the running countdown; findPasswordCodeSentTime is left as is, so a reopened
     * dialog picks the cooldown up again.
     */
    public void onDialogDismiss(DialogInterface dialog) {

        if(countDownTimer != null) {
            countDownTimer.stopCountDown();
        }
    }
}

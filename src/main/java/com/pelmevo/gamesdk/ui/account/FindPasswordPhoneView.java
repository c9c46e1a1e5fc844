/*
 * Phone half of password reset, the same flow as the email view plus a country selector. It
 * collects a phone number, a verification code and a new password, asks GameApi to text a code
 * using the selected country's code, and submits the reset. One shared watcher reruns
 * updateButtonState on every edit, which enables the buttons from field lengths and the countdown
 * state. A successful send starts the 60 s countdown and writes the shared
 * ApiConstants.findPasswordCodeSentTime. A successful reset closes the dialogs and starts the SDK
 * login again. The owning dialog calls onDialogDismiss to stop the countdown.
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
import com.pelmevo.gamesdk.core.ServicePresenter;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.view.JJPublicEditText;
import com.pelmevo.gamesdk.ui.view.SelectCountryCodeView;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import io.reactivex.Observable;

public class FindPasswordPhoneView extends LinearLayout implements View.OnClickListener ,ResultView,CountDownTimer.CountDownListener {
    private Context context;
    private View rootView;
    View okButton;
    TextView getCodeButton;
    EditText codeEditText;
    JJPublicEditText phoneEditText;
    JJPublicEditText passwordEditText;
    SelectCountryCodeView countrySelector;
    CountDownTimer countDownTimer;
    String countryCode;
    ServicePresenter presenter;
    public FindPasswordPhoneView(Context context) {
        super(context);
        this.context = context;
        rootView = inflate(context, ResourceUtils.getLayoutId(context,"trl_findpasswrod_for_phone_layout"),this);
        initViews(context);
        presenter = new ServicePresenter(this);
    }

    /**
     * The phone field gets the TYPE_CLASS_PHONE keyboard, and the password field is switched to
     * masked input with setPassInput. Listeners are bound before the countdown is created, and
     * updateButtonState reads countDownTimer.finished, so no watched text may change in between.
     */
    private void initViews(Context context) {
        okButton = rootView.findViewById(ResourceUtils.getViewId(context,"bt_findpass_ok_trl"));
        getCodeButton = rootView.findViewById(ResourceUtils.getViewId(context,"tv_findpass_getcode_trl"));
        countrySelector = rootView.findViewById(ResourceUtils.getViewId(context,"trl_sel_country"));
        phoneEditText = rootView.findViewById(ResourceUtils.getViewId(context,"et_findpass_phone_trl"));
        phoneEditText.setHint("輸入手機號碼");
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEditText = rootView.findViewById(ResourceUtils.getViewId(context,"et_findpass_code_trl"));
        passwordEditText = rootView.findViewById(ResourceUtils.getViewId(context,"trl_mailregister_layout_pass"));
        passwordEditText.setHint("密碼：6-20個字符組合");
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setPassInput(true);
        bindListeners();
        // A 60 s countdown at 1 s ticks, seeded with the same shared ApiConstants.findPasswordCodeSentTime as
        // the email view. A send from either tab therefore blocks both.
        countDownTimer = new CountDownTimer(60*1000,1000,this);
        countDownTimer.resumeFrom(ApiConstants.findPasswordCodeSentTime);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        phoneEditText.addTextWatcher(textWatcher);
        codeEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextWatcher(textWatcher);
    }

    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    /**
     * Both checks count characters, not digits: "13800138000" (11) passes the phone check, while a
     * 10-character entry disables both buttons. The OK button also needs a code longer than one
     * character, so at least two, unlike the email view's one. The password needs at least six
     * characters.
     */
    private void updateButtonState() {
        rootView.invalidate();
        String phone = phoneEditText.getInputText();
        String code = codeEditText.getText().toString();
        String password = passwordEditText.getInputText();

        if (phone.length() >= 11 && countDownTimer.finished) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }

        if (phone.length() >= 11 && code.length() > 1 && password.length() >= 6) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Only a nonzero code produces a toast with the message; a code of 0 stays silent.
     */
    @Override
    public void onRequestError(int code, String msg, int type) {
        hideLoading();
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

    /**
     * Writes the remaining time into the resend label through DisplayUtils.toSeconds on each tick.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        getCodeButton.setText(String.format("重發驗證碼(%s)", DisplayUtils.toSeconds(millisUntilFinished)));
    }

    /**
     * Re-enables the button and restores its label; the length check applies again on the next
     * edit.
     */
    @Override
    public void resetCodeButton() {
        getCodeButton.setText("獲取驗證碼");
        getCodeButton.setEnabled(true);
    }


    /**
     * Chooses the request by the clicked view's id, builds the Observable and its callback, then
     * subscribes once at the end. A click from any other view returns before that, so the null
     * pair is never used.
     */
    @Override
    public void onClick(View v) {
        Observable observable = null;
        ResponseCallback callback = null;
        if(v.getId() == getCodeButton.getId()) {
            String phone = phoneEditText.getInputText().trim();
            // The trimmed phone is sent together with the country selector's current code. The
            // loading transformer is given this view, whereas the email view passes the SDK
            // activity and a label.
            observable = GameApi.getInstance()
                    .sendSmsCode(countrySelector.getCurrentCountryCode().getCode(), phone, "ret")
                    .retryWhen(new RetryPolicy(2, 500))
                    .compose(new LoadingTransformer().showLoading(this));
            callback = new ResponseCallback<Integer>() {
                @Override
                public void onResult(Integer data) {
                    // Storing the send time in the static field lets a reset view created later,
                    // on either tab, resume the same cooldown.
                    countDownTimer.start();
                    ApiConstants.findPasswordCodeSentTime = System.currentTimeMillis();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
        } else if(v.getId() == okButton.getId()) {
            // Unlike the phone used for sending the code, none of these values is trimmed before
            // the reset request.
            String phone = phoneEditText.getInputText();
            String code = codeEditText.getText().toString();
            String password = passwordEditText.getInputText();

            observable = GameApi.getInstance()
                    .resetPasswordByPhone(phone, password,code)
                    .retryWhen(new RetryPolicy(5, 1000))
                    .compose(new LoadingTransformer().showLoading(this));
            callback = new ResponseCallback<BaseResponse<Object>>() {
                @Override
                public void onResult(BaseResponse<Object> data) {
                    // On success, every BaseDialog is closed and login restarts with the listener
                    // already held by GameSdkManager. On failure, the message is shown and the
                    // input stays.
                    if(data.isSuccess()) {
                        ToastUtils.show("重置成功");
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
     * Stops the countdown without clearing findPasswordCodeSentTime, so a reopened dialog can
     * resume it.
     */
    public void onDialogDismiss(DialogInterface dialog) {
        if(countDownTimer != null) {
            countDownTimer.stopCountDown();
        }
    }
}

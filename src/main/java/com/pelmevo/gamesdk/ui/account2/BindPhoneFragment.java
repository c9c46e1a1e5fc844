/*
 * Screen that binds a phone number to the logged-in account. It follows the email screen's flow
 * but adds a country-code selector and a clear button. initData creates a LoginPresenter before
 * initViews wires the views. Sending a code calls sendSmsCode with the selected country code and
 * purpose "bind", then starts the 60-second countdown and writes ApiConstants.bindCodeSentTime.
 * That field is shared with BindEmailFragment, so both screens resume the same countdown. Confirm
 * checks the phone and code, then hands binding to the presenter.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.core.LoginPresenter;
import com.pelmevo.gamesdk.mvp.view.BindView;
import com.pelmevo.gamesdk.ui.view.SelectCountryCodeView;
import com.pelmevo.gamesdk.ui.view.SimpleTextWatcher;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

/**
 * 绑定手机号
 */
public class BindPhoneFragment extends BaseFragment implements BindView, CountDownTimer.CountDownListener {
    TextView accountText;
    EditText phoneEdit;
    ImageView clearButton;
    EditText codeEdit;
    TextView sendCodeButton;
    Button confirmButton;


    SelectCountryCodeView countrySelector;
    LoginPresenter presenter;
    CountDownTimer countDownTimer;

    /**
     * Shows the clear icon only while the phone field has text: typing one digit makes it visible,
     * and deleting the last hides it.
     */
    TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            clearButton.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    private void initViews() {
        User user = GameSdkManager.getInstance().getUser();

        setTitle("綁定手機");

        accountText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_account_trl"));
        phoneEdit = rootView.findViewById(ResourceUtils.getViewId(context, "et_phone_trl"));
        clearButton = rootView.findViewById(ResourceUtils.getViewId(context, "iv_clear_trl"));
        codeEdit = rootView.findViewById(ResourceUtils.getViewId(context, "et_identi1_trl"));
        sendCodeButton = rootView.findViewById(ResourceUtils.getViewId(context, "tv_send_identi1_trl"));
        confirmButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_bund_commit1_trl"));
        countrySelector = rootView.findViewById(ResourceUtils.getViewId(context, "trl_sel_country"));


        accountText.setText(user.getUsername());
        // Visibility follows the watcher only after the first edit; until then the layout's own
        // setting applies.
        phoneEdit.addTextChangedListener(phoneWatcher);

        PhoneClickListener listener = new PhoneClickListener();
        // One listener serves the clear, send-code and confirm views, dispatched by view id.
        clearButton.setOnClickListener(listener);
        sendCodeButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);

        // One 60 000 ms timer with 1 000 ms ticks per fragment instance; it reports to onTick.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000, this);
        }
        // Resumes from the bind send time that both bind screens share.
        countDownTimer.resumeFrom(ApiConstants.bindCodeSentTime);
    }


    @Override
    public void onCloseRequested() {
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The label shows the seconds DisplayUtils derives from the remaining milliseconds.
        int second = DisplayUtils.toSeconds(millisUntilFinished);
        sendCodeButton.setText(String.format("重發驗證碼(%s)", second));
    }


    @Override
    public void initData() {
        // The presenter gets this fragment and is built before initViews, so it exists before
        // confirm can be clicked.
        presenter = new LoginPresenter(this);
        initViews();
    }

    @Override
    public void resetCodeButton() {
        sendCodeButton.setText("獲取驗證碼");
        sendCodeButton.setEnabled(true);
    }

    @Override
    public String getLayoutName() {
        return "trl_bund_layout";
    }

    @Override
    public void disableCodeButton() {
        sendCodeButton.setEnabled(false);
    }


    // 点击事件
    private class PhoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == clearButton.getId()) {
                // Emptying the field triggers the watcher, which hides the clear button again.
                phoneEdit.setText("");
            } else if (v.getId() == sendCodeButton.getId()) {
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("請輸入手機號碼");
                } else {
                    GameApi.getInstance()
                            .sendSmsCode(countrySelector.getCurrentCountryCode().getCode(), phone, "bind")
                            .compose(new LoadingTransformer().showLoading(activity, "正在發送驗證碼..."))
                            .subscribe(new ResponseCallback<Integer>() {
                                @Override
                                public void onResult(Integer result) {
                                    // Runs only after a successful send, starting the countdown
                                    // whatever integer is returned.
                                    countDownTimer.start();
                                    // Stored statically so either bind screen can resume from this
                                    // time.
                                    ApiConstants.bindCodeSentTime = System.currentTimeMillis();
                                }
                            });
                }
            } else if (v.getId() == confirmButton.getId()) {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("請輸入手機號碼");

                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("驗證碼不能為空");
                } else {
                    // The presenter receives the activity along with the trimmed phone and code
                    // and handles the request and its outcome.
                    presenter.bindPhone(activity, phone, code);
                }
            }
        }
    }
}

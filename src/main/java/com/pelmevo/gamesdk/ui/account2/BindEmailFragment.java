/*
 * Screen that binds an email address to the logged-in account. initData runs initViews, which
 * shows the username and gives the send-code and confirm buttons one shared listener. Sending a
 * code calls sendEmailCode with the purpose "bind". On success it starts a 60-second countdown and
 * stores the send time in the static ApiConstants.bindCodeSentTime. BindPhoneFragment reads and
 * writes that same field, so reopening either screen resumes the same countdown. Confirm checks
 * both fields, and bindEmail then encrypts the email with the login secret and posts it. On
 * success it finishes the activity with RESULT_OK.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.LoginBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.mvp.view.BindView;
import com.pelmevo.gamesdk.ui.view.JJPublicEditText;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.CryptoUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.GsonHelper;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定邮箱
 */
public class BindEmailFragment extends BaseFragment implements BindView, CountDownTimer.CountDownListener {
    TextView accountText;
    JJPublicEditText emailInput;
    EditText codeEdit;
    TextView sendCodeButton;
    Button confirmButton;
    /**
     * Runs 60 000 ms with 1 000 ms ticks and reports to this fragment through onTick.
     */
    CountDownTimer countDownTimer;

    private void initViews() {
        // The current user from GameSdkManager; only its username is shown on this screen.
        User user = GameSdkManager.getInstance().getUser();

        setTitle("綁定郵箱");

        accountText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_account_trl"));

        emailInput = rootView.findViewById(ResourceUtils.getViewId(context, "trl_bund_email_ed_mail"));
        emailInput.setHint("輸入郵箱");
        // Combines the text class with the email-address variation so the keyboard suits email
        // entry.
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

        codeEdit = rootView.findViewById(ResourceUtils.getViewId(context, "et_identi1_trl"));
        sendCodeButton = rootView.findViewById(ResourceUtils.getViewId(context, "tv_send_identi1_trl"));
        confirmButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_bund_commit1_trl"));

        accountText.setText(user.getUsername());

        EmailClickListener listener = new EmailClickListener();
        sendCodeButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);

        // The null check keeps one timer per fragment instance even if initViews runs again.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000, this);
        }
        // Picks up from the last bind-code send time, which lives in a static field and so
        // outlives this fragment.
        countDownTimer.resumeFrom(ApiConstants.bindCodeSentTime);
    }


    @Override
    public void onCloseRequested() {
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining milliseconds become whole seconds for the label, so it reads 重發驗證碼(n) with
        // n the seconds DisplayUtils derives.
        int second = DisplayUtils.toSeconds(millisUntilFinished);
        sendCodeButton.setText(String.format("重發驗證碼(%s)", second));
    }

    public void bindEmail(String email, String code) {
        Map<String, String> map = new HashMap<>();
        // The email is encrypted with the secret of the current login, while the code is sent as
        // typed.
        map.put("email", CryptoUtils.encrypt(email, GameSdkManager.getInstance().getLoginBean().getSecrect()));
        map.put("code", code);

        GameApi.getInstance()
                .bindEmail(map)
                .retryWhen(new RetryPolicy(4L, 200L))
                .compose(new LoadingTransformer().showLoading(activity, "加載中..."))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> response) {
                        if (response.isSuccess()) {
                            LoginBean result = response.getResult();
                            // The returned user is decrypted with the secret carried in the same
                            // response.
                            String user = CryptoUtils.decrypt(result.getUser(), result.getSecrect());
                            User userInfo = GsonHelper.DataEncoder.fromJson(user, User.class);
                            ToastUtils.show("綁定成功");
                            // RESULT_OK tells whoever started the activity that binding succeeded,
                            // before the activity finishes.
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            // On failure the server's message is shown and the screen stays open
                            // for another try.
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }

    @Override
    public void initData() {
        initViews();
    }

    @Override
    public void resetCodeButton() {
        sendCodeButton.setText("獲取驗證碼");
        // Re-enabled here, and disabled again in disableCodeButton.
        sendCodeButton.setEnabled(true);
    }

    @Override
    public String getLayoutName() {
        return "trl_bund_email";
    }

    @Override
    public void disableCodeButton() {
        sendCodeButton.setEnabled(false);
    }


    // 点击事件
    private class EmailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons, telling them apart by view id.
            if (v.getId() == sendCodeButton.getId()) {
                String email = emailInput.getInputText().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show("請輸入郵箱");
                } else {
                    GameApi.getInstance()
                            .sendEmailCode(email, "bind")
                            .compose(new LoadingTransformer().showLoading(activity, "正在發送驗證碼..."))
                            .subscribe(new ResponseCallback<Integer>() {
                                @Override
                                public void onResult(Integer result) {
                                    // Reached only when the send call succeeds, and it starts the
                                    // countdown whatever integer comes back.
                                    countDownTimer.start();
                                    // Recorded so a later initViews can resume the countdown via
                                    // resumeFrom.
                                    ApiConstants.bindCodeSentTime = System.currentTimeMillis();
                                }
                            });
                }
            } else if (v.getId() == confirmButton.getId()) {
                String email = emailInput.getInputText().trim();
                // Both values are trimmed, so input made only of spaces counts as empty.
                String code = codeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show("請輸入郵箱");

                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("驗證碼不能為空");
                } else {
                    bindEmail(email, code);
                }
            }
        }
    }
}

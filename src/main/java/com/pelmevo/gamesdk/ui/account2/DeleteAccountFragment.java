/*
 * Account deletion screen. initData reads a PersonCentre and an index from the arguments and shows
 * the account name as HTML. For user types 2 and 3 it also reveals the code-entry layout and a
 * masked mobile number. Getting a code sends an SMS with purpose "cancel" to the person-centre
 * mobile. Only a zero result starts the 60-second countdown and stores
 * ApiConstants.cancelCodeSentTime, which is separate from the bind time. Next builds a parameter
 * map and passes it to DeleteAccountPresenter, whose callback logs out through GameSdkManager.
 * onDestroy stops the countdown.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.PersonCentre;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.DeleteAccountPresenter;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.view.SelectCountryCodeView;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CountDownTimer;
import com.pelmevo.gamesdk.utils.CryptoUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.PhoneMaskUtils;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

import java.util.HashMap;

/**
 * 注销账号
 */
public class DeleteAccountFragment extends BaseFragment implements View.OnClickListener, CountDownTimer.CountDownListener {
    private int index;
    private TextView contentText, getCodeButton, nextButton;
    private EditText codeEdit;
    private DeleteAccountPresenter presenter;
    private LinearLayout confirmLayout;
    private CountDownTimer countDownTimer;
    /**
     * Comes from the arguments under "PersonCentre"; its mobile is used for display, for sending
     * codes and for the deletion request.
     */
    private PersonCentre personCentre;
    private User user;
    SelectCountryCodeView countrySelector;

    @Override
    public void onTick(long millisUntilFinished) {
        getCodeButton.setText(String.format("重發驗證碼(%s)", DisplayUtils.toSeconds(millisUntilFinished)));
    }

    @Override
    public void initData() {

        setTitle("賬號註銷");

        // The fragment must be created with an arguments bundle; getInt yields 0 if "index" is
        // absent.
        personCentre = (PersonCentre) getArguments().getSerializable("PersonCentre");
        presenter = new DeleteAccountPresenter();
        index = getArguments().getInt("index");

        contentText = rootView.findViewById(ResourceUtils.getViewId(context, "trl_fragment_del_account_layout_content"));
        codeEdit = rootView.findViewById(ResourceUtils.getViewId(context, "trl_fragment_del_account_confirm_layout_et_code"));
        getCodeButton = rootView.findViewById(ResourceUtils.getViewId(context, "trl_fragment_del_account_confirm_layout_get_code"));
        nextButton = rootView.findViewById(ResourceUtils.getViewId(context, "trl_fragment_del_account_layout_next"));
        confirmLayout = rootView.findViewById(ResourceUtils.getViewId(context, "trl_fragment_del_account_layout_confirm_layout"));
        countrySelector = rootView.findViewById(ResourceUtils.getViewId(context, "trl_sel_country"));

        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        user = GameSdkManager.getInstance().getUser();

        // Built as HTML for Html.fromHtml, with the username shown in a red font.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<br><br><h1>確認註銷的遊戲賬號</h1>");
        buffer.append("當前將註銷的遊戲賬號為");
        buffer.append(String.format("<br><br>賬號：<font color=\"#FF0000\">%s</font>", user.getUsername()));
        Logger.log(user.toString());

        // 判断注销账号登录方式
        confirmLayout.setVisibility(View.GONE);
        // Type 1 keeps the code layout hidden and adds no mobile line.
        if (user.getType() == 1) {
        } else if (user.getType() == 2) {
            // Types 2 and 3 are handled alike: they show the code layout and append the masked
            // mobile as a heading.
            confirmLayout.setVisibility(View.VISIBLE);

            buffer.append(String.format("<h1>%s</h1>",
                    PhoneMaskUtils.mask(personCentre.getMobile())));

        } else if (user.getType() == 3) {
            confirmLayout.setVisibility(View.VISIBLE);

            buffer.append(String.format("<h1>%s</h1>",
                    PhoneMaskUtils.mask(personCentre.getMobile())));
        }

        // The HTML is rendered only once here, after all the type-specific parts have been
        // appended.
        contentText.setText(Html.fromHtml(buffer.toString()));

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000, this);
        }
        // Uses the deletion-specific send time, so this countdown runs independently of the bind
        // screens.
        countDownTimer.resumeFrom(ApiConstants.cancelCodeSentTime);
    }

    @Override
    public void resetCodeButton() {
        getCodeButton.setText("獲取驗證碼");
        getCodeButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getCodeButton.getId()) {

            GameApi.getInstance()
                    .sendSmsCode(countrySelector.getCurrentCountryCode().getCode(),personCentre.getMobile(), "cancel")
                    .compose(new LoadingTransformer().showLoading(this))
                    .subscribe(new ResponseCallback<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            // Only a result of 0 starts the countdown and records the time; any
                            // other value leaves the button unchanged.
                            if (result == 0) {
                                countDownTimer.start();
                                ApiConstants.cancelCodeSentTime = System.currentTimeMillis();
                            }
                        }
                    });

        } else if (v.getId() == nextButton.getId()) {
            //验证码
            HashMap<String, String> map = new HashMap<>();

            // For type 1 or lower the map stays empty and deletion proceeds without a code; any
            // higher type must supply one.
            if (user.getType() > 1) {

                String code = codeEdit.getText().toString();

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("請輸入驗證碼");
                    return;
                }

                // The mobile is encrypted with the current login secret, and the typed code is
                // sent under the key "cancel".
                map.put("mobile", CryptoUtils.encrypt(personCentre.getMobile(),
                        GameSdkManager.getInstance().getLoginBean().getSecrect()));
                map.put("cancel", code);
            }

            // The presenter receives the activity, the map (possibly empty) and a callback run
            // with its Boolean result.
            presenter.deleteAccount(activity,
                    map,
                    new PublicBean<Boolean>() {
                        @Override
                        public void onCallback(Boolean result) {
                            // The deleted account is logged out as the person centre's 登出 does:
                            // pages closed, float ball removed, the game told.
                            GameSdkManager.getInstance().logout();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // The timer is created in initData, which may not have run, hence the null check.
        if (countDownTimer != null) {
            // Stops ticks from touching the button after destruction; the static send time stays,
            // so reopening resumes the countdown.
            countDownTimer.stopCountDown();
        }
        super.onDestroy();
    }

    @Override
    public String getLayoutName() {
        return "trl_fragment_del_account_layout";
    }

    @Override
    public void disableCodeButton() {
        getCodeButton.setEnabled(false);
    }

}

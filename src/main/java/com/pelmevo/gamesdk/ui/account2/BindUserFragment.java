/*
 * Screen that attaches a username and password to the current account. initData sets the title and
 * wires the bind button and the show-password toggle to this fragment's onClick. On bind, an empty
 * field gets an inline error. Otherwise the password is hashed and sent with the username, with
 * retries. On success the returned user is decrypted, copied onto the in-memory user from
 * GameSdkManager, saved through UserStore, and the screen goes back.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.LoginBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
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
 * 绑定账号
 */
public class BindUserFragment extends BaseFragment implements View.OnClickListener {
    View bindButton;
    View showPasswordToggle;
    EditText usernameEdit;
    EditText passwordEdit;

    /**
     * The context parameter shadows the field; initData passes that field in, so both hold the
     * same value.
     */
    private void initViews(Context context) {
        bindButton = rootView.findViewById(ResourceUtils.getViewId(context, "bt_bind_user_commit_jjyx"));
        showPasswordToggle = rootView.findViewById(ResourceUtils.getViewId(context, "iv_bind_user_jjyx"));

        usernameEdit = rootView.findViewById(ResourceUtils.getViewId(context, "et_bind_user_name_jjyx"));
        passwordEdit = rootView.findViewById(ResourceUtils.getViewId(context, "et_bind_user_pass_jjyx"));

        bindClickListeners();
    }

    private void bindClickListeners() {
        bindButton.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitle("綁定賬號");
        initViews(context);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == bindButton.getId()) {
            // Unlike the email and phone screens, these values are not trimmed, so spaces count as
            // content.
            String username = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(username)) {
                // Only the first empty field is flagged; the password is not checked until the
                // username has text.
                usernameEdit.setError("用戶名不能為空");
                usernameEdit.setFocusable(true);
            } else if (TextUtils.isEmpty(password)) {
                passwordEdit.setError("密碼不能為空");
                passwordEdit.setFocusable(true);
            } else {
                Map<String, String> requestParamsMap = new HashMap<>();
                requestParamsMap.put("username", username);
                // The request carries the hashPassword result under "passwd", never the plain
                // password.
                requestParamsMap.put("passwd", CryptoUtils.hashPassword(password));
                GameApi.getInstance()
                        .bindAccount(requestParamsMap)
                        .retryWhen(new RetryPolicy(4L, 500L))
                        .compose(new LoadingTransformer().showLoading(activity, "正在綁定..."))
                        .subscribe(
                                new ResponseCallback<BaseResponse<LoginBean>>() {
                                    @Override
                                    public void onResult(BaseResponse<LoginBean> response) {
                                        if (response.isSuccess()) {
                                            LoginBean loginBean = response
                                                    .getResult();
                                            // Decrypted with the secret from the same response,
                                            // which gives the user's JSON in plain form.
                                            String encryptedResponse = CryptoUtils.decrypt(
                                                    loginBean.getUser(),
                                                    loginBean.getSecrect());
                                            User userResponse = GsonHelper.DataEncoder.fromJson(
                                                    encryptedResponse,
                                                    User.class);
                                            // Response values are copied onto the current user
                                            // object, which keeps its other fields.
                                            User user = GameSdkManager.getInstance().getUser();
                                            // The stored password uses encrypt, which is a
                                            // different call from the hashPassword used in the
                                            // request.
                                            user.setPasswd(CryptoUtils.encrypt(password));
                                            // The secret comes from the LoginBean; the token,
                                            // username and type come from the decrypted user.
                                            user.setSecrect(loginBean.getSecrect());
                                            user.setToken(userResponse.getToken());
                                            user.setUsername(userResponse.getUsername());
                                            user.setType(userResponse.getType());
                                            // Persists the updated user so the bound credentials
                                            // are kept beyond this screen.
                                            UserStore.getInstance().saveUser(user);
                                            ToastUtils.show("綁定成功");
                                            // Leaves through the activity's back handling instead
                                            // of finishing the activity.
                                            activity.onBackPressed();
                                        } else {
                                            ToastUtils.show(response.getMessage());
                                        }
                                    }
                                });


            }
        } else if (v.getId() == showPasswordToggle.getId()) {
            // The toggle's selected state drives visibility: each click flips it, then the
            // password field is set to match.
            showPasswordToggle.setSelected(!showPasswordToggle.isSelected());
            DisplayUtils.setPasswordVisible(passwordEdit, showPasswordToggle.isSelected());

        }
    }

    @Override
    public String getLayoutName() {
        return "trl_bind_user_layout";
    }
}

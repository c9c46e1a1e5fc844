/*
 * Changes the logged-in user's password through GameApi and, on success, stores the returned user
 * everywhere the SDK keeps it. Both passwords are encrypted with CryptoUtils before sending. The
 * call is retried according to RetryPolicy and shows loading through the listener, and onResult
 * casts the result and passes it to onResponse. On success, the user JSON is decrypted with the
 * returned secret and parsed into a User, which is set on GameSdkManager and saved in UserStore
 * before the listener is told.
 */
package com.pelmevo.gamesdk.core;

import android.content.Context;

import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.LoginBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.contract.UserListener;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CryptoUtils;
import com.pelmevo.gamesdk.utils.GsonHelper;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordPresenter {
    private Context context;
    private UserListener listener;

    public ChangePasswordPresenter(Context context, UserListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * newPW is final because the callback encrypts it again for the stored user.
     */
    public void changePassword(final String oldPW , final String newPW){
        Map<String, String> params = new HashMap();
        params.put("oldpw", CryptoUtils.encrypt(oldPW));
        params.put("newpw", CryptoUtils.encrypt(newPW));
        params.put("type", "mod");

        GameApi.getInstance()
                .changePassword(params)
                .retryWhen(new RetryPolicy(4L, 500L))
                .compose(new LoadingTransformer().showLoading(listener))
                .subscribe(new ResponseCallback() {
                    public void onResponse(BaseResponse<LoginBean> response) {
                        if (response.isSuccess()) {
                            LoginBean loginBean = response.getResult();
                            // The user payload is decrypted with the secrect from this same
                            // response, not the one held before.
                            String userStr = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("修改密碼用戶原始數據"+userStr);
                            User user = GsonHelper.gson.fromJson(userStr, User.class);
                            // The stored password is the encrypted new one, the same form that was
                            // sent.
                            user.setPasswd(CryptoUtils.encrypt(newPW));
                            user.setSecrect(loginBean.getSecrect());
                            // 存儲用戶信息到sdk
                            GameSdkManager.getInstance().setLoginBean(loginBean);
                            GameSdkManager.getInstance().setUser(user);
                            UserStore.getInstance().saveUser(user);

                            ToastUtils.show("修改密碼成功");
                            listener.onPasswordChanged(user);
                        }else {
                            // On failure only the server message is shown; the listener is not
                            // called.
                            ToastUtils.show(response.getMessage());
                        }

                    }

                    @Override
                    public void onResult(Object result) {
                        // The result arrives untyped and is cast to BaseResponse before handling.
                        onResponse((BaseResponse) result);
                    }
                });
    }
}

/*
 * Drives the bind-phone and unbind-phone pages. Both public calls build the same form through
 * phoneForm and share send; they differ only in the GameApi call, the user type stored afterwards
 * and the toast text. The phone number is encrypted with the secrect of GameSdkManager's current
 * LoginBean, so a login must have happened first. On success, send updates the in-memory User,
 * sets RESULT_OK on the activity and asks the BindView to close.
 */
package com.pelmevo.gamesdk.core;

import android.app.Activity;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.mvp.view.BindView;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CryptoUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Binds and unbinds the account's phone. Once the server accepts, the user's type follows (3 has a
 * phone, 1 has none), the opener gets RESULT_OK and the page closes; a refusal is shown and the
 * page stays.
 */
public class LoginPresenter {
    private final BindView view;

    public LoginPresenter(BindView view) {
        this.view = view;
    }

    /**
     * 綁定手機 with a code sent by sendSmsCode(.., "bind").
     */
    public void bindPhone(Activity activity, String phone, String code) {
        send(activity, GameApi.getInstance().bindPhone(phoneForm(phone, code)), 3, "綁定成功");
    }

    /**
     * 解綁手機 with a code sent by sendSmsCode(.., "unbind").
     */
    public void unbindPhone(Activity activity, String phone, String code) {
        send(activity, GameApi.getInstance().unbindPhone(phoneForm(phone, code)), 1, "解綁成功");
    }

    /**
     * The mobile goes out encrypted with the login's secrect, as on the other account pages.
     */
    private Map<String, String> phoneForm(String phone, String code) {
        Map<String, String> map = new HashMap<>();
        // Only the mobile is encrypted; the code goes out as typed.
        map.put("mobile", CryptoUtils.encrypt(phone, GameSdkManager.getInstance().getLoginBean().getSecrect()));
        map.put("code", code);
        return map;
    }

    /**
     * userType is stored only on success, so a refused request keeps the old value. For example, a
     * bind refused for a user of type 1 leaves type 1.
     */
    private void send(final Activity activity, Observable<BaseResponse<Object>> request, final int userType, final String message) {
        request.compose(new LoadingTransformer<BaseResponse<Object>>().showLoading(activity, "加載中..."))
                .subscribe(new ResponseCallback<BaseResponse<Object>>() {
                    @Override
                    public void onResult(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            // Changes only the in-memory User held by GameSdkManager; nothing here
                            // saves it.
                            GameSdkManager.getInstance().getUser().setType(userType);
                            ToastUtils.show(message);
                            // setResult runs before the close request, so the result is already
                            // set if closing finishes the activity.
                            activity.setResult(Activity.RESULT_OK);
                            view.onCloseRequested();
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }
}

/*
 * Sends the account-deletion form through GameApi behind a loading dialog and reports back through
 * a PublicBean<Boolean>. The callback only ever receives true. A refusal goes to a toast instead
 * and the callback is not called, so a caller must not wait for a false.
 */
package com.pelmevo.gamesdk.core;

import android.app.Activity;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

import java.util.HashMap;

/**
 * 註銷賬號.
 */
public class DeleteAccountPresenter {

    /**
     * Sends the request; the callback gets true once the server has accepted it, and a refusal is
     * shown as a toast.
     */
    public void deleteAccount(Activity activity, HashMap<String, String> params, final PublicBean<Boolean> callback) {
        // params goes to GameApi unchanged; no fields are added here.
        GameApi.getInstance().deleteAccount(params)
                .compose(new LoadingTransformer<BaseResponse<Object>>().showLoading(activity, "加載中..."))
                .subscribe(new ResponseCallback<BaseResponse<Object>>() {
                    @Override
                    public void onResult(BaseResponse<Object> response) {
                        // Only a server answer reaches onResult. A failed request goes to
                        // ResponseCallback's own onError, which is not overridden here, so the
                        // callback never hears of it.
                        if (response.isSuccess()) {
                            callback.onCallback(true);
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }
}

/*
 * Runs the real-name check through GameApi and reports to a VerifyListener. Because that listener
 * extends BaseView, it also serves as the loading target. A refusal is only shown as a toast, so
 * onVerifySuccess is the view's only sign that the check passed.
 */
package com.pelmevo.gamesdk.core.presenter;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.core.view.VerifyListener;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

/**
 * 實名認證: sends name and ID number; the page's loading ends with the request, and
 * onVerifySuccess follows an accepted one.
 */
public class RealNamePresenter {
    private final VerifyListener view;

    public RealNamePresenter(VerifyListener view) {
        this.view = view;
    }

    /**
     * name and idNumber go to GameApi exactly as given, with no trimming or format check, so empty
     * strings are sent too.
     */
    public void verifyIdentity(String name, String idNumber) {
        GameApi.getInstance().verifyIdentity(name, idNumber)
                .compose(new LoadingTransformer<BaseResponse<Object>>().showLoading(view))
                .subscribe(new ResponseCallback<BaseResponse<Object>>() {
                    @Override
                    public void onResult(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            view.onVerifySuccess();
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }
}

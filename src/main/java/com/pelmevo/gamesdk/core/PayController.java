/*
 * Runs one payment in steps the pay page calls in order. submitOrder sends the chosen way of
 * paying and gets a SignUrl, startPay loads its URL with the user's token as cookie, and
 * cancelOrder queries the order when the page is left. The query decides the outcome, so an order
 * paid before the page was closed is still reported as paid. All steps report to the same PayView,
 * and the activity serves only to host the loading dialogs.
 */
package com.pelmevo.gamesdk.core;

import android.app.Activity;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.SignUrl;
import com.pelmevo.gamesdk.core.view.PayView;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

import java.util.Map;

/**
 * 儲值: submits the chosen way of paying for an order, opens its web pay page in the view, and
 * settles the order when the page is left.
 */
public class PayController {
    private final Activity activity;
    private final PayView view;

    public PayController(Activity activity, Order order, PayView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * The callback gets the SignUrl of an accepted submission; a refusal is shown as a toast.
     */
    public void submitOrder(Map<String, String> params, final PublicBean callback) {
        GameApi.getInstance().submitOrder(params)
                .compose(new LoadingTransformer<BaseResponse<SignUrl>>().showLoading(activity, "加載中..."))
                .subscribe(new ResponseCallback<BaseResponse<SignUrl>>() {
                    @Override
                    public void onResult(BaseResponse<SignUrl> response) {
                        if (response.isSuccess()) {
                            callback.onCallback(response.getResult());
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Opens the pay page, with the user's token as its cookie.
     */
    public void startPay(SignUrl signUrl) {
        // Needs a SignUrl with a non-null pay and a logged-in User, since both are read without
        // checks.
        view.loadPayUrl(signUrl.getPay().getUrl(), GameSdkManager.getInstance().getUser().getToken());
    }

    /**
     * Asks the server whether the order was paid after all: a paid order reports success, any
     * other answer or a failed request cancels.
     */
    public void cancelOrder(final Order order, String cpOrder) {
        // The query pairs the server orderid with the cpOrder argument, not order.getCpOrder(), so
        // the caller decides which game id is sent.
        GameApi.getInstance().queryOrder(order.getOrderid(), cpOrder)
                .compose(new LoadingTransformer<BaseResponse<Object>>().showLoading(activity, "查詢訂單..."))
                .subscribe(new ResponseCallback<BaseResponse<Object>>(false) {
                    @Override
                    public void onResult(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            view.onPaySuccess(order);
                        } else {
                            view.onPayCancel(order);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first to keep ResponseCallback's own handling; the
                        // view is then told of the cancel.
                        super.onError(e);
                        view.onPayCancel(order);
                    }
                });
    }
}

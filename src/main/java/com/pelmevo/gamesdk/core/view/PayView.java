/*
 * Contract for the pay page. onPaySuccess and onPayCancel both receive the Order that cancelOrder
 * queried.
 */
package com.pelmevo.gamesdk.core.view;

import com.pelmevo.gamesdk.bean.Order;

/**
 * The pay page as PayController drives it.
 */
public interface PayView {
    void onPaySuccess(Order order);

    void onPayFailed(String result);

    void loadPayUrl(String url, String cookie);

    void onPayCancel(Order order);
}

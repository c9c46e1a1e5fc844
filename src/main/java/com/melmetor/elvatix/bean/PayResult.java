/*
 * Result code plus an order identifier, returned to the game. When ordering fails, JJYXPay builds
 * one with code 104 and the game's cporderID, not the server orderID.
 */
package com.melmetor.elvatix.bean;

/**
 * 支付结果：103 成功，104 失败或取消
 */
public class PayResult {

    private int code;
    private String orderID;

    public PayResult(int code, String orderID) {
        this.code = code;
        this.orderID = orderID;
    }

    public int getCode() {
        return code;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        return "PayResult{code=" + code + ", orderID='" + orderID + "'}";
    }
}

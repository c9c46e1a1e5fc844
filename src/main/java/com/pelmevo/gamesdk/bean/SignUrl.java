/*
 * PayController.submitOrder passes this to its callback, and startPay reads getPay().getUrl() with
 * no null check, so pay must be present.
 */
package com.pelmevo.gamesdk.bean;

/**
 * Answer of a submitted payment: the pay page to load and the callback URLs ("|"-separated) that
 * end it.
 */
public class SignUrl {
    private Pay pay;

    public Pay getPay() {
        return pay;
    }

    public static class Pay {
        private String url;
        private String callbackurl;

        public String getUrl() {
            return url;
        }

        public String getCallbackurl() {
            return callbackurl;
        }
    }
}

/*
 * SDK-wide shared values: the application context that preferences are read through, the names of
 * the SDK and account preference files, and the currency symbol and unit.
 */
package com.pelmevo.gamesdk.constant;

import android.content.Context;

public class Constants {
    /**
     * The application context, set by GameSdkManager.initSdk before anything reads preferences.
     */
    public static Context APP_CONTEXT;
    // SDK preferences ("userAgreement", "fuLiTipNum2") and the account preferences ("suserUser1",
    // saved users).
    public static final String SP_NAME = "jjyx_sdk";
    public static final String USER_SP_NAME = "jjyx_user";
    public static final String CURRENCY_SYMBOL = "$";
    public static final String CURRENCY_UNIT = "點數";
}

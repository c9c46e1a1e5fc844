/*
 * Caches the dev key from the SDK config in init and puts it first in each purchase log line. init
 * must run after the SDK config is loaded; before init, logPurchase logs a null key.
 */
package com.pelmevo.gamesdk.analytics;

import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.utils.Logger;

/**
 * Install and purchase events, keyed by the configured AppsFlyer dev key and written to the log.
 */
public class AppsFlyerTracker {
    private static String devKey;

    public static void init() {
        devKey = GameSdkManager.getInstance().getSdkConfig().afConfig.afDevKey;
        Logger.i("AppsFlyerTracker", "init", devKey);
    }

    public static void logPurchase(double amount, String itemId) {
        Logger.i("AppsFlyerTracker", devKey, "purchase", itemId, amount);
    }
}

/*
 * Writes lifecycle, event and purchase records to Logger under the tag AnalyticsTracker; nothing
 * is stored or sent elsewhere. resume and pause log only the activity's simple class name, and
 * trackPurchase logs every argument in parameter order.
 */
package com.pelmevo.gamesdk.analytics;

import android.app.Activity;

import com.pelmevo.gamesdk.utils.Logger;

/**
 * The SDK's own event record: each event is written to the log.
 */
public class AnalyticsTracker {
    /**
     * activity must be non-null, since its getClass call comes first.
     */
    public static void resume(Activity activity) {
        Logger.i("AnalyticsTracker", "resume", activity.getClass().getSimpleName());
    }

    public static void pause(Activity activity) {
        Logger.i("AnalyticsTracker", "pause", activity.getClass().getSimpleName());
    }

    public static void trackEvent(String event, boolean success) {
        Logger.i("AnalyticsTracker", event, success);
    }

    public static void trackPurchase(String event, String itemName, String itemId, int quantity, String payMethod, String currency, boolean success, double amount) {
        Logger.i("AnalyticsTracker", event, itemName, itemId, quantity, payMethod, currency, success, amount);
    }
}

// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener (not served on Maven Central):
// told when the stand-in BillingClient has connected.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

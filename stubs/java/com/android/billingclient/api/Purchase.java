// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (not served on Maven Central):
// one purchase made through the stand-in BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String productId;
    private final String packageName;
    private final long purchaseTime;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String purchaseToken, String productId, String packageName, long purchaseTime,
             String obfuscatedAccountId) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.accountIdentifiers = obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /**
     * Always PURCHASED in this stub; Play Billing can also report a pending or unspecified state.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}

// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails (not served on Maven Central):
// a product found by BillingClient.querySkuDetailsAsync.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        // Holds only productId and type, not Play Billing's full product JSON.
        return "SkuDetails: {\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}";
    }
}

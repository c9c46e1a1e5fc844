// Stand-in for Google Play Billing's com.android.billingclient.api.ProductDetails (not served on Maven Central):
// a product found by BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}

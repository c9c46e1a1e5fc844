// Stand-in for Google Play Billing's com.android.billingclient.api.BillingFlowParams (not served on Maven Central):
// the product to buy and the obfuscated account id the purchase carries.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final String productId;
    final String obfuscatedAccountId;

    private BillingFlowParams(String productId, String obfuscatedAccountId) {
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            // Only the first product's id is kept, and a flow with no product builds with a null
            // id, where Play Billing's build throws.
            String productId = skuDetails != null ? skuDetails.sku
                    : productDetailsParamsList.isEmpty() ? null : productDetailsParamsList.get(0).productDetails.productId;
            return new BillingFlowParams(productId, obfuscatedAccountId);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}

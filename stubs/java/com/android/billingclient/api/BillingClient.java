// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (not served on
// Maven Central). No store is reached and nothing is paid: every purchase flow ends as cancelled by
// the user, unless a test has called setNextPurchase first. The unconsumed purchases belong to the
// process, as a store account's would, and consumeAsync removes them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "productDetails";
    }

    /** Purchases made and not yet consumed. */
    private static final List<Purchase> unconsumed = new ArrayList<>();
    /** Google order id of the one purchase the next purchase flow makes; null: the flow is cancelled. */
    private static String nextPurchaseOrderId;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the next launchBillingFlow, on any client, goes through and delivers one
     * purchase with this Google order id, a new purchase token, the flow's product id and its
     * obfuscated account id to the PurchasesUpdatedListener. null takes it back.
     */
    public static void setNextPurchase(String orderId) {
        synchronized (unconsumed) {
            nextPurchaseOrderId = orderId;
        }
    }

    /**
     * The context is not used here, while Play Billing's client needs it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once and always answers OK on the calling thread, where Play Billing binds to
     * the Play Store service first and can report a failure.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
    }

    /**
     * Any feature counts as supported once ready, where Play Billing can answer
     * FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ready ? result(BillingResponseCode.OK, feature) : disconnected();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            // Every product asked for is found, where Play Billing returns only products set up in
            // the store; querySkuDetailsAsync does the same for skus.
            for (QueryProductDetailsParams.Product product : params.products) {
                found.add(new ProductDetails(product.productId));
            }
        }
        responseListener.onProductDetailsResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        if (ready) {
            for (String sku : params.skus) {
                found.add(new SkuDetails(sku, params.type));
            }
        }
        responseListener.onSkuDetailsResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), found);
    }

    /** The outcome reaches the PurchasesUpdatedListener on the main thread once the flow is over. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final Purchase purchase;
        synchronized (unconsumed) {
            purchase = nextPurchaseOrderId == null ? null : new Purchase(nextPurchaseOrderId, UUID.randomUUID().toString(),
                    params.productId, activity.getPackageName(), System.currentTimeMillis(), params.obfuscatedAccountId);
            nextPurchaseOrderId = null;
            if (purchase != null) {
                unconsumed.add(purchase);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, "purchased"), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "cancelled by the user"), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "flow launched");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult answer = ready ? result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase") : disconnected();
        synchronized (unconsumed) {
            for (Iterator<Purchase> it = unconsumed.iterator(); ready && it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    answer = result(BillingResponseCode.OK, "consumed");
                    break;
                }
            }
        }
        responseListener.onConsumeResponse(answer, params.purchaseToken);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    /** Every purchase here is of an in-app product. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        if (ready && ProductType.INAPP.equals(productType)) {
            synchronized (unconsumed) {
                found.addAll(unconsumed);
            }
        }
        responseListener.onQueryPurchasesResponse(ready ? result(BillingResponseCode.OK, "") : disconnected(), found);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchasesEnabled) {
                throw new IllegalArgumentException("a PurchasesUpdatedListener and enablePendingPurchases() are required");
            }
            return new BillingClient(listener);
        }
    }
}

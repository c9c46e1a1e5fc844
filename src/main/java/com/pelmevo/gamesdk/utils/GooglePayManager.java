/*
 * Runs a one-time in-app purchase through Google Play Billing and confirms it with the game
 * backend. pay stores the order and product id, ensureConnected connects the shared BillingClient
 * and records whether the ProductDetails API is available, then queryProductDetails looks up the
 * product and launchPurchaseFlow opens the Play purchase screen tagged with the order id. Play
 * reports the result to PurchaseUpdateListener, which passes the first purchase to handlePurchase:
 * backend check, consume, second backend check, then the game's pay listener on the main thread.
 * consumePending runs a similar consume-and-report chain for purchases the account already owns.
 * The singleton keeps activity, order, productId and the feature flag between these calls, so pay
 * must have stored an order before any success reaches the pay listener.
 */
package com.pelmevo.gamesdk.utils;

import android.app.Activity;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.core.GameSdkManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import com.pelmevo.gamesdk.open.interfaces.OnPayListener;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayManager {
    /**
     * Created once by getInstance; later calls return this object even when given a different
     * Activity, so activity and billingClient stay tied to the first Activity passed.
     */
    private static GooglePayManager instance;

    /**
     * Used as the host for launchBillingFlow; it is stored before the library check, so it is set
     * even when billing is unavailable.
     */
    private Activity activity;
    /**
     * Becomes true only after the billing library class is found and billingClient is built; pay
     * and consumePending return without doing anything while it is false.
     */
    private boolean clientReady;

    /**
     * Set by pay; its order id is attached to the Play purchase, and its cpOrder is what the pay
     * listener receives when the backend confirms.
     */
    public Order order;
    public String productId;
    /**
     * Updated only after a successful connection in ensureConnected and false before that. It
     * chooses between the ProductDetails and SkuDetails calls in queryProductDetails,
     * launchPurchaseFlow and consumePending.
     */
    private boolean productDetailsSupported;

    /**
     * Stays null when the billing library is not on the classpath; every use is guarded by
     * clientReady through pay or consumePending.
     */
    private BillingClient billingClient;

    /**
     * Private so that getInstance is the only way to create the manager.
     */
    private GooglePayManager(Activity activity) {
        initBillingClient(activity);
    }

    /**
     * Synchronized so that two threads calling it at the same time still create only one manager.
     */
    public static synchronized GooglePayManager getInstance(Activity activity) {
        if (null == instance) {
            instance = new GooglePayManager(activity);
        }
        return instance;
    }

    /**
     * Looks up the single product in productId with whichever API the connected Play service
     * supports and passes the first match to launchPurchaseFlow, with the other argument left
     * null. It must run after ensureConnected has set productDetailsSupported.
     */
    private void queryProductDetails() {
        //判断是否支持新的计费库ProductDetails接口
        if (productDetailsSupported) {
            // The query holds exactly one product of type INAPP, the one-time kind that
            // handlePurchase later consumes.
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList).build();

            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    int responseCode = billingResult.getResponseCode();


                    Logger.debug("查询完成", Thread.currentThread().getName(), billingResult.getResponseCode(), billingResult.getDebugMessage());

                    // A dropped service connection stops here with a toast; other non-OK codes
                    // fall through to the list check below.
                    if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                        ToastUtils.show("服務連接已斷開.");
                        return;
                    }
                    // A null or empty result means Play has no such product id; only the first
                    // entry is used when several are returned.
                    if (list == null || list.isEmpty()) {
                        ToastUtils.show("商品不存在");
                        return;
                    }
                    // The SkuDetails argument is null because this branch runs only when
                    // productDetailsSupported is true, which is the branch launchPurchaseFlow
                    // takes.
                    launchPurchaseFlow(null, list.get(0));
                }
            });
        } else {
            //旧版本的计费库

            List<String> productIds = new ArrayList<>();
            productIds.add(productId);
            // Older-library path: the same single product id, queried as SkuDetails of type INAPP.
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    int responseCode = billingResult.getResponseCode();
                    String msg = billingResult.getDebugMessage();
                    Logger.info("查询商品完成", responseCode, msg);

                    // The list is checked before the response code, so a failed query with no list
                    // shows the missing-product toast instead of an error code.
                    if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                        ToastUtils.show("商品不存在");
                        return;
                    }

                    Logger.debug("商品数量", skuDetailsList.size());

                    // Only an OK response starts the purchase; a non-OK response that still
                    // returned a list ends here with just the log lines above.
                    if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                        Logger.info("查询商品成功");
                        launchPurchaseFlow(skuDetailsList.get(0), null);
                    }
                }
            });
        }
    }

    /**
     * Expects exactly one of the two arguments to be non-null, matching productDetailsSupported;
     * the branch calls methods on the argument it expects, so a mismatch would fail there.
     */
    private void launchPurchaseFlow(SkuDetails skuDetails, ProductDetails productDetails) {
        if (productDetailsSupported) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams build = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(order.getOrderid()).build();
            // The returned BillingResult is not inspected; the purchase outcome arrives later
            // through PurchaseUpdateListener.
            billingClient.launchBillingFlow(activity, build);
        } else {
            //将订单号关联到这次购买
            BillingFlowParams build = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(order.getOrderid()).build();
            // Only this older path logs the launch result; the flow is still reported through
            // PurchaseUpdateListener.
            BillingResult billingResult = billingClient.launchBillingFlow(activity, build);
            Logger.info("购买商品    code = " + billingResult.getResponseCode() + "    msg = " + billingResult.getDebugMessage(), skuDetails.toString());
        }
    }

    /**
     * Returns a stream that emits true once the client is connected. When the client is already
     * ready it emits true at once and does not refresh productDetailsSupported; otherwise each
     * subscription starts a new connection.
     */
    private Observable<Boolean> ensureConnected() {
        if (billingClient.isReady()) {
            return Observable.just(true);
        }

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();

                        // On a failed setup the stream emits neither a value nor an error, so the
                        // chain that subscribed does not continue.
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            String msg = billingResult.getDebugMessage();
                            Logger.info(String.format("連接到GooglePay失敗code=%s,msg=%s", responseCode, msg));
                            return;
                        }

                        Logger.info("连接到GooglePay成功");

                        // Asked only after a successful setup, so the flag reflects the Play
                        // service on this device.
                        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);

                        productDetailsSupported = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                        Logger.debug("isFeatureSupported PRODUCT_DETAILS", productDetailsSupported);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A later disconnect ends the stream with an error, which reaches the
                        // subscriber's onError.
                        emitter.onError(new Exception("連接到GooglePay失敗，請重試"));
                    }
                });
            }
        });
    }

    /**
     * Stores the Activity and builds the BillingClient, marking the manager ready only when both
     * steps succeed.
     */
    private void initBillingClient(Activity activity) {
        this.activity = activity;

        // Probes for the billing library by class name; if the class is missing the method returns
        // early and clientReady stays false.
        try {
            //反射检测是否引入了billingclient库
            Class.forName("com.android.billingclient.api.BillingClient");
        } catch (Exception e) {
            Logger.info("com.android.billingclient.api.BillingClient");
            return;
        }

        // The listener routes every purchase result from launchBillingFlow to
        // PurchaseUpdateListener.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchaseUpdateListener())
                .enablePendingPurchases()
                .build();

        clientReady = true;
    }

    /**
     * Finishes a purchase in a fixed order. The backend must accept the purchase before it is
     * consumed, and a second backend check must succeed before the pay listener is told. Any error
     * skips the remaining steps and shows its message in a toast.
     */
    private void handlePurchase(final Purchase purchase) {
        Logger.info("支付成功");
        Logger.info(purchase.getOrderId());

        //后台校验参数
        Observable.just(purchase)
                .compose(new LoadingTransformer<Purchase>().showLoading(GameSdkManager.getInstance().getActivity(), "支付確認中..."))
                .observeOn(Schedulers.io())
                .flatMap(new Function<Purchase, ObservableSource<Purchase>>() {
                    @Override
                    public ObservableSource<Purchase> apply(final Purchase purchase) {
                        Map<String, String> params = new HashMap<>();
                        params.put("purchaseToken", purchase.getPurchaseToken());
                        // Only the first product of the purchase is reported; a single-product
                        // purchase, as launched by this class, has exactly one.
                        params.put("productId", purchase.getProducts().get(0));
                        params.put("packageName", purchase.getPackageName());
                        params.put("transactionId", purchase.getOrderId());
                        params.put("purchaseTime", purchase.getPurchaseTime() + "");

                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        if (accountIdentifiers != null) {
                            // This is the order id set in launchPurchaseFlow; it is left out when
                            // Play returns no account identifiers.
                            params.put("jjyOrderId", accountIdentifiers.getObfuscatedAccountId());
                        }
                        // Present only in this first check and absent from the second one below.
                        params.put("consumption", "1");//1表示消耗性商品

                        return GameApi.getInstance().checkUpdate(params)
                                .flatMap(new Function<BaseResponse<String>, ObservableSource<Purchase>>() {
                                    @Override
                                    public ObservableSource<Purchase> apply(BaseResponse<String> response) {
                                        // A non-success response becomes an error carrying the
                                        // server message, so the purchase is not consumed and the
                                        // later steps do not run.
                                        if (response.isSuccess()) {
                                            return Observable.just(purchase);
                                        } else {
                                            return Observable.error(new Exception(response.getMessage()));
                                        }
                                    }
                                })
                                .hide();
                    }
                })
                //消耗道具
                .observeOn(Schedulers.io())
                .flatMap(new Function<Purchase, ObservableSource<Purchase>>() {
                    @Override
                    public ObservableSource<Purchase> apply(final Purchase purchase) {
                        return Observable.create(new ObservableOnSubscribe<Purchase>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Purchase> emitter) {
                                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String s) {
                                        int responseCode = billingResult.getResponseCode();
                                        String msg = billingResult.getDebugMessage();
                                        Logger.info("消耗consumeAsync：code = " + responseCode + "    msg = " + msg);
                                        // Any code other than OK fails the stream with the
                                        // purchase token and the debug message, so the backend is
                                        // not asked again.
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            emitter.onNext(purchase);
                                            emitter.onComplete();
                                        } else {
                                            //消耗消息失败
                                            emitter.onError(new Exception(s + " " + msg));
                                        }
                                    }
                                });
                            }
                        }).hide();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Purchase, ObservableSource<BaseResponse<String>>>() {
                    // Sends the same fields as the first check, without consumption, to confirm
                    // the backend before the game is told.
                    @Override
                    public ObservableSource<BaseResponse<String>> apply(Purchase purchase) {
                        Map<String, String> params = new HashMap<>();
                        params.put("purchaseToken", purchase.getPurchaseToken());
                        params.put("productId", purchase.getProducts().get(0));
                        params.put("packageName", purchase.getPackageName());
                        params.put("transactionId", purchase.getOrderId());
                        params.put("purchaseTime", purchase.getPurchaseTime() + "");

                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        if (accountIdentifiers != null) {
                            params.put("jjyOrderId", accountIdentifiers.getObfuscatedAccountId());
                        }

                        //再次确保后台已处理成功,就更新UI
                        return GameApi.getInstance().checkUpdate(params).hide();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        // Success tells the game through its pay listener using the cpOrder of the
                        // order stored by pay; a non-success response is shown as a toast.
                        if (response.isSuccess()) {
                            OnPayListener payListener = GameSdkManager.getInstance().getPayListener();
                            if (payListener != null) {
                                payListener.complete(order.getCpOrder());
                            }
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure in the chain, whether from the backend, consumption or the
                        // network, ends here as a toast with its message.
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }


    /**
     * Entry point for a purchase. It returns silently when billing is unavailable; otherwise it
     * stores the order and product id for the later steps, then connects and starts the product
     * lookup.
     */
    public void pay(Order order, String productId) {
        if (!clientReady) {
            return;
        }
        this.order = order;
        this.productId = productId;
        // Connection runs on an IO thread, and queryProductDetails is called on the main thread
        // once connected.
        ensureConnected()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        queryProductDetails(); //开始支付
                    }
                });
    }

    /**
     * 消耗漏单
     */
    public void consumePending() {
        // Finds owned but unconsumed INAPP purchases, consumes each one and reports it to the
        // backend.
        Logger.debug("consumeAsync");
        if (!clientReady) {
            return;
        }

        Logger.debug("start consumeAsync");

        Observable<BaseResponse<String>> observable;

        // The branch is picked from the flag before connecting, so a first call with no earlier
        // connection takes the older string-type query.
        if (productDetailsSupported) {
            observable = ensureConnected()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Boolean, ObservableSource<List<Purchase>>>() {
                        @Override
                        public ObservableSource<List<Purchase>> apply(Boolean aBoolean) {
                            return Observable.create(new ObservableOnSubscribe<List<Purchase>>() {
                                @Override
                                public void subscribe(final ObservableEmitter<List<Purchase>> emitter) {
                                    // Queries the account's owned INAPP purchases through the
                                    // QueryPurchasesParams API.
                                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                                    billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                            Logger.debug("onQueryPurchasesResponse" + "code = " + billingResult.getResponseCode() + "    msg = " + billingResult.getDebugMessage());

                                            // A non-OK code or a null list ends the whole chain
                                            // with an error showing the code, message and list.
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                                Logger.debug("onQueryPurchasesSize = " + list.size());

                                                emitter.onNext(list);
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new Exception(billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + " " + list));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .flatMapIterable(new Function<List<Purchase>, Iterable<Purchase>>() {
                        // Turns the owned list into one item per purchase, so each one is consumed
                        // and reported on its own; an empty list completes without emitting.
                        @Override
                        public Iterable<Purchase> apply(List<Purchase> purchases) {
                            return purchases;
                        }
                    })
                    .filter(new Predicate<Purchase>() {
                        // Only PURCHASED items pass, so pending purchases are left for a later
                        // call.
                        @Override
                        public boolean test(Purchase purchase) {
                            return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                        }
                    })
                    .flatMap(new Function<Purchase, ObservableSource<Purchase>>() {
                        // Here the purchase is consumed before the backend is asked, the reverse
                        // of the order in handlePurchase.
                        @Override
                        public ObservableSource<Purchase> apply(final Purchase purchase) {
                            Logger.debug("消耗Purchase = " + purchase.getProducts().get(0));
                            Logger.debug("消耗Purchase = " + purchase.getPurchaseState());

                            return Observable.create(new ObservableOnSubscribe<Purchase>() {
                                @Override
                                public void subscribe(final ObservableEmitter<Purchase> emitter) {
                                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String s) {
                                            int responseCode = billingResult.getResponseCode();
                                            String msg = billingResult.getDebugMessage();
                                            Logger.info("消耗consumeAsync：code = " + responseCode + "    msg = " + msg);
                                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                                emitter.onNext(purchase);
                                                emitter.onComplete();
                                            } else {
                                                //消耗消息失败
                                                emitter.onError(new Exception(s + " " + msg));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .flatMap(new Function<Purchase, ObservableSource<BaseResponse<String>>>() {
                        // Reports each consumed purchase to the backend with the same fields as
                        // handlePurchase, without the consumption flag.
                        @Override
                        public ObservableSource<BaseResponse<String>> apply(Purchase purchase) {
                            Map<String, String> params = new HashMap<>();
                            params.put("purchaseToken", purchase.getPurchaseToken());
                            params.put("productId", purchase.getProducts().get(0));
                            params.put("packageName", purchase.getPackageName());
                            params.put("transactionId", purchase.getOrderId());
                            params.put("purchaseTime", purchase.getPurchaseTime() + "");

                            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                            if (accountIdentifiers != null) {
                                params.put("jjyOrderId", accountIdentifiers.getObfuscatedAccountId());
                            }

                            //再次确保后台已处理成功,就更新UI
                            return GameApi.getInstance().checkUpdate(params);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // Same chain for the older library, with the purchase type passed as a string instead
            // of QueryPurchasesParams.
            observable = ensureConnected()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Boolean, ObservableSource<List<Purchase>>>() {
                        @Override
                        public ObservableSource<List<Purchase>> apply(Boolean aBoolean) {
                            return Observable.create(new ObservableOnSubscribe<List<Purchase>>() {
                                @Override
                                public void subscribe(final ObservableEmitter<List<Purchase>> emitter) {
                                    // Queries owned INAPP purchases with the string-type overload
                                    // of queryPurchasesAsync.
                                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                            Logger.debug("onQueryPurchasesResponse" + "code = " + billingResult.getResponseCode() + "    msg = " + billingResult.getDebugMessage());

                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                                Logger.debug("onQueryPurchasesSize = " + list.size());

                                                emitter.onNext(list);
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new Exception(billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + " " + list));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .flatMapIterable(new Function<List<Purchase>, Iterable<Purchase>>() {
                        @Override
                        public Iterable<Purchase> apply(List<Purchase> purchases) {
                            return purchases;
                        }
                    })
                    .filter(new Predicate<Purchase>() {
                        @Override
                        public boolean test(Purchase purchase) {
                            return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                        }
                    })
                    .flatMap(new Function<Purchase, ObservableSource<Purchase>>() {
                        @Override
                        public ObservableSource<Purchase> apply(final Purchase purchase) {
                            Logger.debug("消耗Purchase = " + purchase.getProducts().get(0));
                            Logger.debug("消耗Purchase = " + purchase.getPurchaseState());

                            return Observable.create(new ObservableOnSubscribe<Purchase>() {
                                @Override
                                public void subscribe(final ObservableEmitter<Purchase> emitter) {
                                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String s) {
                                            int responseCode = billingResult.getResponseCode();
                                            String msg = billingResult.getDebugMessage();
                                            Logger.info("消耗consumeAsync：code = " + responseCode + "    msg = " + msg);
                                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                                emitter.onNext(purchase);
                                                emitter.onComplete();
                                            } else {
                                                //消耗消息失败
                                                emitter.onError(new Exception(s + " " + msg));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .flatMap(new Function<Purchase, ObservableSource<BaseResponse<String>>>() {
                        @Override
                        public ObservableSource<BaseResponse<String>> apply(Purchase purchase) {
                            Map<String, String> params = new HashMap<>();
                            params.put("purchaseToken", purchase.getPurchaseToken());
                            params.put("productId", purchase.getProducts().get(0));
                            params.put("packageName", purchase.getPackageName());
                            params.put("transactionId", purchase.getOrderId());
                            params.put("purchaseTime", purchase.getPurchaseTime() + "");

                            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                            if (accountIdentifiers != null) {
                                params.put("jjyOrderId", accountIdentifiers.getObfuscatedAccountId());
                            }

                            //再次确保后台已处理成功,就更新UI
                            return GameApi.getInstance().checkUpdate(params);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // Each confirmed purchase calls the pay listener with the cpOrder of the order pay last
        // stored, not one read from the purchase; order must be non-null when a success arrives.
        observable.subscribe(new ResponseCallback<BaseResponse<String>>() {
            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.isSuccess()) {
                    OnPayListener payListener = GameSdkManager.getInstance().getPayListener();
                    if (payListener != null) {
                        payListener.complete(order.getCpOrder());
                    }
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failure in the query, consumption or backend call is shown as a toast.
                ToastUtils.show(throwable.getMessage());
            }
        });

    }

    /**
     * Receives Play's result for every purchase flow started by launchPurchaseFlow and passes
     * successful purchases to handlePurchase.
     */
    public class PurchaseUpdateListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            String msg = billingResult.getDebugMessage();
            Logger.info("onPurchasesUpdated：code = " + responseCode + "    msg = " + msg);

            // Logs every order id returned, although only the first purchase is handled below.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    Logger.info("onPurchasesUpdated：" + purchase.getOrderId());
                }
            }

            // An OK result with a list hands only its first purchase to handlePurchase; a cancel
            // or any other code is logged and nothing else happens.
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                handlePurchase(purchases.get(0));
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // 处理用户取消
                Logger.info("支付取消");
            } else {
                //支付发生错误
                Logger.info("支付失败：code = " + responseCode + "    msg = " + msg);
            }
        }
    }
}

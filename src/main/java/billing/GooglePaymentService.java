/*
 * Wraps the Play Billing client behind IPaymentService so the rest of the SDK can initialize, look
 * up prices, buy and restore one-time products. initialize claims the initializing flag and runs
 * connect on a worker thread. connect builds a BillingClient and starts its connection, and
 * loadSkus then fetches the product id list from local config or the server. buyPurchase stores
 * the pay callback and either starts the purchase from cached ProductDetails or queries them first
 * through queryProduct; createBillingParams then builds the flow and launchBillingFlow runs it on
 * the main thread. All outcomes reach the caller through callbackHandler. disconnect resets the
 * shared flags, callbacks and product cache.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.OrderInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.NonNegativeInt;
import com.norvovex.sdk.network.SkuCallbackHolder;
import com.norvovex.sdk.payment.IPaymentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.executor.ThreadHelper;
import network.HttpExecutor;
import pay.PurchaseConfirmTask;
import payment.PayResultCodes;
import payment.PaymentManager;

public final class GooglePaymentService implements IPaymentService {
    public static final String LOG_TAG = StringDecoder.decrypt("", "");

    /**
     * Set to true by loadSkus and back to false by disconnect. initialize uses it to skip
     * reconnecting and to answer later callers straight away with the cached prices.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Guards against two initialize calls connecting at once. It is claimed with getAndSet in
     * initialize and cleared by loadSkus, by the failure paths of connect and initialize, and by
     * disconnect, so a later initialize can retry.
     */
    public final AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Registered as the BillingClient purchase listener in connect, and given this service so it
     * can reach the service's methods.
     */
    public final PurchaseUpdateListener purchasesListener = new PurchaseUpdateListener(this);
    public BillingClient billingClient;
    /**
     * Callback of the most recent buyPurchase call. handlePurchase passes it to
     * PurchaseConfirmTask, and callbackHandler drops every result while it is null.
     */
    public HFSdkCallbacks.PayCallback payCallback;
    public HFSdkCallbacks.SkusPriceCallback skusPriceCallback;
    /**
     * Product details keyed by product id. Entries are written inside the billing client's async
     * query callback and read by buyPurchase and getPriceMap. disconnect sets it to null, so every
     * reader checks for null, and connect recreates it.
     */
    public ConcurrentHashMap<String, ProductDetails> productDetailsMap = new ConcurrentHashMap<>();

    public GooglePaymentService() {
    }

    /**
     * Turns a PayResultCodes integer into one PayCallback method. A null message is replaced so
     * listeners never receive null. If no payCallback is set, for example before any buyPurchase
     * or after disconnect, the result is discarded.
     */
    @Override
    public final void callbackHandler(final int resultCode, final String message) {
        if (payCallback == null) {
            return;
        }
        final String safeMessage = message != null ? message : StringDecoder.decrypt("", "");

        // Posts to the main thread so app callbacks can touch UI. The payCallback field is read
        // when the runnable runs, not when it is posted.
        ThreadHelper.runOnMainThread(() -> {
            final PayResultCodes code = PayResultCodes.fromCode(resultCode);
            // A code that PayResultCodes does not recognise is reported as a payment error rather
            // than ignored.
            if (code == null) {
                payCallback.onPaymentError(SdkException.create(
                        SdkException.ErrorCode.PAYMENT_ERROR, safeMessage));
                return;
            }
            // Dispatch by the declaration order of PayResultCodes
            switch (code.ordinal()) {
                // Cases 0 to 3 stand for the first four PayResultCodes constants in the order they
                // are declared, and any later constant falls to onPaymentError. Reordering or
                // inserting constants changes which callback each code reaches.
                case 0:
                    payCallback.onPaymentLaunched(safeMessage);
                    break;
                case 1:
                    payCallback.onPaymentSuccess(safeMessage);
                    break;
                case 2:
                    payCallback.onPaymentClose(safeMessage);
                    break;
                case 3:
                    payCallback.onPaymentFail(SdkException.create(
                            SdkException.ErrorCode.PAYMENT_ERROR, safeMessage));
                    break;
                default:
                    payCallback.onPaymentError(SdkException.create(
                            SdkException.ErrorCode.PAYMENT_ERROR, safeMessage));
                    break;
            }
        });
    }

    /**
     * Builds a fresh BillingClient on every call, with pending one-time purchases and automatic
     * service reconnection enabled, and registers purchasesListener for purchase updates.
     */
    public final void connect(final HFSdkCallbacks.SkusPriceCallback callback) {
        this.skusPriceCallback = callback;
        billingClient = BillingClient.newBuilder(ActivityTracker.getInstance().getAppContext())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .setListener(purchasesListener)
                .build();

        // The map is null after disconnect. Recreating it here lets queryProductDetails cache
        // results again on a reconnect.
        if (productDetailsMap == null) {
            productDetailsMap = new ConcurrentHashMap<>();
        }
        final Runnable loadTask = this::loadSkus;
        // A newly built client is normally not ready yet, so this branch starts the connection and
        // hands loadTask to BillingSetupListener instead of loading SKUs now.
        if (billingClient == null || !billingClient.isReady()) {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
            if (billingClient != null) {
                billingClient.startConnection(new BillingSetupListener(this, loadTask));
            } else {
                SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                        ""));
                // Clearing the flag here lets a later initialize call try again instead of being
                // treated as still in progress.
                initializing.set(false);
            }
        } else {
            loadTask.run();
        }
    }

    public final void createBillingParams(final ProductDetails productDetails,
                                          final String orderId) {

        final List productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        final BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList);

        final String userId = UserStore.getInstance().currentUserId;
        builder.setObfuscatedAccountId(userId != null ? userId : "");

        builder.setObfuscatedProfileId(orderId);
        final BillingFlowParams params = builder.build();

        // The billing flow opens UI on the current Activity, so the Play Billing library needs it
        // launched from the main thread.
        ThreadHelper.runOnMainThread(() -> launchBillingFlow(params));
    }

    /**
     * Tears down the connection and resets all shared state. After this, initialize takes the full
     * connect path again and callbackHandler discards results until a new buyPurchase sets a
     * callback.
     */
    public final void disconnect() {
        SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }

        initialized.set(false);
        initializing.set(false);
        payCallback = null;
        skusPriceCallback = null;
        productDetailsMap = null;
    }

    /**
     * Routes a purchase by its state. PURCHASED hands it to PurchaseConfirmTask together with the
     * current payCallback. PENDING reports the pending code. Any other state is reported as a
     * failure, with the numeric state appended to both the log and the message.
     */
    public final void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            final PurchaseConfirmTask confirmTask = new PurchaseConfirmTask(
                    purchase, payCallback, NonNegativeInt.of(3));
            confirmTask.confirmOrder2();
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("",
                    ""));
            callbackHandler(PayResultCodes.PENDING.getCode(),
                    StringDecoder.decrypt("", ""));
        } else {
            SdkLogger.log(LogLevel.WARN, LOG_TAG, StringDecoder.decrypt("",
                    "") + purchase.getPurchaseState());
            callbackHandler(PayResultCodes.FAILED.getCode(),
                    StringDecoder.decrypt("", "") + purchase.getPurchaseState());
        }
    }

    /**
     * Consumes a purchase so the one-time product can be bought again. Nothing happens when the
     * purchase or the client is null. The result goes only to onConsumed, which logs it, and never
     * to payCallback.
     */
    public final void consumePurchase(final Purchase purchase) {
        if (purchase == null) {
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                    ""));
            return;
        }
        if (billingClient == null) {
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                    ""));
            return;
        }

        ThreadHelper.execute(() -> {
            final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // The lambda reads the billingClient field when it runs on the worker thread, not at
            // the moment of the null check above.
            billingClient.consumeAsync(consumeParams, GooglePaymentService::onConsumed);
        });
    }

    /**
     * Listener for consumeAsync. It logs the consumed token on OK and the library's debug message
     * on any other response code.
     */
    public static void onConsumed(final BillingResult billingResult,
                                  final String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, LogTextBuilder.appendAll("", "",
                    new StringBuilder(), purchaseToken));
        } else {
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                    "") + billingResult.getDebugMessage());
        }
    }

    /**
     * Logs the raw response code, sub-response code and debug message, then returns a localized,
     * user-facing message followed by an error-code suffix.
     */
    public static String getErrorMessage(final BillingResult billingResult) {
        final int code = billingResult.getResponseCode();
        final int subCode = billingResult.getOnPurchasesUpdatedSubResponseCode();

        SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                "") + code + StringDecoder.decrypt("",
                "") + subCode + StringDecoder.decrypt("",
                "") + billingResult.getDebugMessage());

        // Format as readable message
        String message;
        // Groups response codes into four localized messages: not supported, network problems
        // (three codes), item unavailable, and a generic payment-unavailable text for every other
        // code.
        switch (code) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                message = ActivityTracker.getInstance().getAppContext().getString(R.string.hf_txt_payment_not_supported);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                message = ActivityTracker.getInstance().getAppContext().getString(R.string.hf_txt_network_error);
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                message = ActivityTracker.getInstance().getAppContext().getString(R.string.hf_txt_payment_item_unavailable);
                break;
            default:
                message = ActivityTracker.getInstance().getAppContext().getString(R.string.hf_txt_payment_unavailable);
                break;
        }
        // The suffix shows just the response code when the sub-response code is 0, and both joined
        // by a separator otherwise. For example, ITEM_UNAVAILABLE (4) with sub-code 0 yields the
        // item-unavailable text followed by the suffix string formatted with "4".
        final String errorCodeStr = (subCode != 0)
                ? (code + StringDecoder.decrypt("", "") + subCode)
                : String.valueOf(code);

        return message + " " +  ActivityTracker.getInstance().getAppContext().getString(R.string.hf_txt_payment_error_code_suffix, errorCodeStr);
    }

    /**
     * Runs once billing is set up. It marks the service initialized before the product list
     * arrives, so isInitialized can be true while SKUs are still loading. Both branches feed the
     * same SkuListCallback: locally configured, filtered ids are passed to it directly, and
     * otherwise the ids are requested from the server.
     */
    public final void loadSkus() {
        SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("",
                ""));

        initialized.set(true);
        initializing.set(false);

        SkuListCallback skuListCallback = new SkuListCallback(this);
        NonNegativeInt retryConfig = NonNegativeInt.of(2);
        SkuCallbackHolder holder = new SkuCallbackHolder(skuListCallback, retryConfig);
        String dbMethodId = String.valueOf(PaymentManager.getInstance().getSdkMethodId());

        ArrayList<String> googleSkus = NetworkUtils.filterGoodsIds(NetworkUtils.getConfig().getSkus());
        if (googleSkus != null && !googleSkus.isEmpty()) {
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", "") + googleSkus.size() + StringDecoder.decrypt("", ""));
            skuListCallback.onSuccess(googleSkus);
        } else {
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                    LogTextBuilder.appendAll("", "",
                    new StringBuilder(), dbMethodId));

            // The server request carries the app id, app key, package name and this SDK's payment
            // method id. The reply goes to a network-layer callback built on holder, which wraps
            // the same skuListCallback.
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
            params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppKey());
            params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
            params.put(StringDecoder.decrypt("", ""), dbMethodId);

            com.norvovex.sdk.network.SkuListCallback networkCallback = new com.norvovex.sdk.network.SkuListCallback(holder);
            HttpExecutor.execute(HttpExecutor.getApiService().appGetSkus(params), networkCallback, retryConfig);
        }
    }

    /**
     * Queries the user's owned one-time purchases and sends each one through handlePurchase, so
     * restoring several purchases can fire several callbacks. notifyNoPurchase decides whether a
     * missing client, an empty result or a query error is reported as a failure. When it is false,
     * those cases stay silent.
     */
    public final void restorePurchases(final boolean notifyNoPurchase) {
        if (billingClient == null) {
            if (notifyNoPurchase) {
                callbackHandler(PayResultCodes.FAILED.getCode(),
                        StringDecoder.decrypt("", ""));
            }
            return;
        }

        ThreadHelper.execute(() -> {
            final QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(StringDecoder.decrypt("", ""))
                    .build();

            billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                // ITEM_ALREADY_OWNED is accepted together with OK, so owned items are still
                // processed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (!purchases.isEmpty()) {
                        for (final Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (notifyNoPurchase) {
                        callbackHandler(PayResultCodes.FAILED.getCode(),
                                StringDecoder.decrypt("", ""));
                    }
                } else if (notifyNoPurchase) {
                    callbackHandler(PayResultCodes.FAILED.getCode(),
                            getErrorMessage(billingResult));
                }
            });
        });
    }

    /**
     * Must run on the main thread, which createBillingParams arranges. An OK result only means the
     * purchase screen opened and is reported as LAUNCHED. The final purchase outcome arrives later
     * through the registered purchase listener.
     */
    public final void launchBillingFlow(final BillingFlowParams params) {
        if (billingClient == null) {
            callbackHandler(PayResultCodes.FAILED.getCode(),
                    StringDecoder.decrypt("",
                    ""));
            return;
        }

        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, StringDecoder.decrypt("",
                    ""));
            callbackHandler(PayResultCodes.FAILED.getCode(),
                    StringDecoder.decrypt("",
                    ""));
            return;
        }

        final BillingResult result = billingClient.launchBillingFlow(activity, params);

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            callbackHandler(PayResultCodes.LAUNCHED.getCode(),
                    StringDecoder.decrypt("",
                    ""));
        } else {
            final String message = getErrorMessage(result);
            callbackHandler(PayResultCodes.FAILED.getCode(), message);
        }
    }

    /**
     * Fetches Play product details for the given ids, all queried as the same product type, on a
     * worker thread. If the client is null, it returns without calling the callback. Each element
     * of productIds is cast to String, so a non-String element throws ClassCastException inside
     * the worker task.
     */
    public final void queryProductDetails(
            final List productIds,
            final ResultHandler callback) {

        if (billingClient == null) {
            return;
        }
        ThreadHelper.execute(() -> {
            final QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
            final List<QueryProductDetailsParams.Product> products = new ArrayList<>();

            for (final String productId : (List<String>) productIds) {
                final QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(StringDecoder.decrypt("", ""))
                        .build();
                products.add(product);
            }

            final QueryProductDetailsParams queryParams = builder.setProductList(products).build();

            billingClient.queryProductDetailsAsync(queryParams, (billingResult, queryResult) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final List<ProductDetails> detailsList = queryResult.getProductDetailsList();

                    // Every returned entry is cached by product id. Requested ids that Play does
                    // not return are simply absent. onSuccess carries no data, so handlers read
                    // the results from productDetailsMap.
                    for (final ProductDetails details : detailsList) {
                        if (productDetailsMap != null) {
                            productDetailsMap.put(details.getProductId(), details);
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(getErrorMessage(billingResult));
                    }
                }
            });
        });
    }

    /**
     * Wraps a single product id in a list and queries it. ProductDetailsCallback is given the
     * product id and order id so it can carry on with the purchase once the details are cached.
     */
    public final void queryProduct(final String productId, final String orderId) {
        final ProductDetailsCallback callback = new ProductDetailsCallback(this, productId, orderId);

        final ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        queryProductDetails(productIds, callback);
    }

    /**
     * Builds a product id to formatted price map from the cache. Products without a one-time
     * purchase offer are skipped, and the result is an empty map after disconnect.
     */
    public final HashMap getPriceMap() {
        final HashMap<String, String> priceMap = new HashMap<>();

        if (productDetailsMap == null) {
            return priceMap;
        }

        for (final String productId : (Set<String>) productDetailsMap.keySet()) {
            final ProductDetails details = productDetailsMap.get(productId);
            if (details == null) {
                continue;
            }
            final ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                priceMap.put(details.getProductId(), offerDetails.getFormattedPrice());
            }
        }

        return priceMap;
    }

    /**
     * Submits createBillingParams to the shared executor. When ThreadHelper is shut down, or the
     * executor rejects the task with IllegalStateException, the purchase is only logged and no pay
     * callback is made.
     */
    public final void startPurchase(final ProductDetails productDetails, final String orderId) {
        final Runnable billingTask = () -> createBillingParams(productDetails, orderId);
        if (ThreadHelper.shutDown.get()) {
            SdkLogger.log(LogLevel.WARN, ThreadHelper.logTag, StringDecoder.decrypt("",
                    ""));
            return;
        }
        try {
            ThreadHelper.getExecutor().execute(billingTask);
        } catch (IllegalStateException e) {
            SdkLogger.log(LogLevel.WARN, ThreadHelper.logTag, StringDecoder.decrypt("",
                    ""));
        }
    }

    // IPaymentService implementation

    @Override
    public final void initialize(final HFSdkCallbacks.SkusPriceCallback callback) {
        // getAndSet lets only one caller move the flag from false to true, so concurrent calls
        // connect only once. A caller arriving after initialization gets the cached prices on the
        // main thread, while a caller arriving during another caller's connect gets no callback at
        // all.
        if (initialized.get() || initializing.getAndSet(true)) {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("",
                    ""));
            if (initialized.get() && callback != null) {
                ThreadHelper.runOnMainThread(() -> callback.onSuccess(getPriceMap()));
            }
            return;
        }

        SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("",
                ""));

        // connect runs on a worker thread. Any exception it throws clears the initializing flag
        // and is reported to the callback as a configuration error that includes the exception
        // message.
        ThreadHelper.execute(() -> {
            try {
                connect(callback);
            } catch (Exception e) {
                initializing.set(false);
                if (callback != null) {
                    callback.onError(SdkException.create(
                            SdkException.ErrorCode.CONFIGURATION_ERROR,
                            StringDecoder.decrypt("", "") + e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Rejects a null order or a blank product id before touching any state. The callback is stored
     * before the lookup, so every later result, including a failed launch, reaches it. A cache hit
     * starts the purchase directly. A miss first queries the product on a worker thread.
     */
    @Override
    public final void buyPurchase(final OrderInfo orderInfo, final HFSdkCallbacks.PayCallback callback) {
        if (orderInfo == null || StringUtil.isBlank(orderInfo.getProductId())) {
            if (callback != null) {
                callback.onPaymentError(SdkException.create(
                        SdkException.ErrorCode.INVALID_PARAMETER,
                        StringDecoder.decrypt("", "")));
            }
            return;
        }

        this.payCallback = callback;
        final String productId = orderInfo.getProductId();
        ProductDetails details = null;
        if (productDetailsMap != null) {
            details = productDetailsMap.get(productId);
        }

        if (details != null) {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
            startPurchase(details, orderInfo.getOrderId());
        } else {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
            final String orderId = orderInfo.getOrderId();
            final Runnable queryTask = () -> queryProduct(productId, orderId);
            ThreadHelper.execute(queryTask);
        }
    }

    /**
     * Restores purchases silently, reporting only the purchases actually found.
     */
    @Override
    public final void queryPurchases() {
        restorePurchases(false);
    }

    /**
     * Runs disconnect on the main thread.
     */
    @Override
    public final void release() {
        ThreadHelper.runOnMainThread(this::disconnect);
    }

    @Override
    public final int getPaymentMethodId() {
        return 18;
    }

    /**
     * Reflects loadSkus having run, not whether product details or prices have been loaded.
     */
    @Override
    public final boolean isInitialized() {
        return initialized.get();
    }
}

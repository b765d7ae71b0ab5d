/*
 * Contract for one payment channel. It covers setup with SKU prices, buying an order, querying
 * purchases, release, and result dispatch through callbackHandler. onActivityResult has an empty
 * default, so only channels that use activity results override it.
 */
package com.norvovex.sdk.payment;

import android.content.Intent;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.OrderInfo;

/**
 * 支付渠道
 */
public interface IPaymentService {

    void initialize(HFSdkCallbacks.SkusPriceCallback callback);

    void buyPurchase(OrderInfo orderInfo, HFSdkCallbacks.PayCallback callback);

    void queryPurchases();

    void release();

    int getPaymentMethodId();

    boolean isInitialized();

    void callbackHandler(int resultCode, String message);

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

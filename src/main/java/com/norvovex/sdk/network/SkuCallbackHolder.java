/*
 * Wraps the billing SkuListCallback to which this package's SkuListCallback reports parsed goods
 * IDs.
 */
package com.norvovex.sdk.network;

import billing.SkuListCallback;

/**
 * SKU回调持有者
 * 持有SKU相关的回调接口
 */
public final class SkuCallbackHolder {

    public final SkuListCallback callback;

    public SkuCallbackHolder(SkuListCallback callback, NonNegativeInt retryConfig) {
        this.callback = callback;
    }

}

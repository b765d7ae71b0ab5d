/*
 * Pairs the OrderInfo being paid with its pay callback. The constructor takes a
 * TrackingPayCallback, which is stored as a plain PayCallback and read by PayOrderCallback.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.OrderInfo;

import payment.TrackingPayCallback;

/**
 * 支付请求参数。
 */
public final class PayRequest {

    public final HFSdkCallbacks.PayCallback callback;

    public final OrderInfo orderInfo;

    /**
     * 创建支付请求参数。
     *
     * @param orderInfo 订单信息。
     * @param callback  支付回调。
     */
    public PayRequest(OrderInfo orderInfo, TrackingPayCallback callback) {
        this.callback = callback;
        this.orderInfo = orderInfo;
    }
}

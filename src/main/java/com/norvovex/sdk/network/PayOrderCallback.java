/*
 * Handles the server's reply to an order-creation request. A null order, a nonzero error code or a
 * request error is reported through PaymentManager.reportOrderEvent and passed to the pay callback
 * as an SdkException. On success it copies the order id, price and unit into the request's
 * OrderInfo and tracks an analytics event with the order parameters and the returned method. It
 * then either starts a PaymentRequest for that method or, when the method equals the SDK's own
 * method id, buys through the GooglePaymentService channel.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.ServerOrder;
import com.norvovex.sdk.exception.SdkException;

import app.analytics.AnalyticsManager;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import billing.GooglePaymentService;
import payment.PaymentManager;

import java.util.HashMap;

/**
 * 支付订单创建回调。
 * 服务端返回订单 ID 后，启动对应支付渠道；失败时回报错误。
 */
public final class PayOrderCallback implements HFSdkCallbacks.HttpCallback<ServerOrder> {

    public final PayRequest request;

    public PayOrderCallback(PayRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(ServerOrder serverOrder) {

        // A null body is treated as a parse failure. It is reported with the SDK method id and a
        // decoded reason, and the callback, when set, receives NETWORK_PARSE_ERROR.
        if (serverOrder == null) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            PaymentManager.reportOrderEvent(request.orderInfo,
                String.valueOf(PaymentManager.getInstance().getSdkMethodId()),
                StringDecoder.decrypt("", ""));
            if (request.callback != null) {
                SdkException e = SdkException.create(SdkException.ErrorCode.NETWORK_PARSE_ERROR, StringDecoder.decrypt("", ""));
                request.callback.onPaymentError(e);
            }
            return;
        }

        // Any nonzero server error code stops here. The server message, or a decoded fallback when
        // it is null, is both reported and wrapped as PAYMENT_ERROR.
        if (serverOrder.getErrorCode() != 0) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + serverOrder.getErrorMessage());
            PaymentManager.reportOrderEvent(request.orderInfo,
                String.valueOf(PaymentManager.getInstance().getSdkMethodId()),
                serverOrder.getErrorMessage() != null ? serverOrder.getErrorMessage() : StringDecoder.decrypt("", ""));
            if (request.callback != null) {
                SdkException e = SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR,
                    serverOrder.getErrorMessage() != null ? serverOrder.getErrorMessage() : StringDecoder.decrypt("", ""));
                request.callback.onPaymentError(e);
            }
            return;
        }

        // These setters must run before buildOrderParams and the payment start, which both read
        // the same OrderInfo.
        request.orderInfo.setOrderId(serverOrder.getOrderId());
        request.orderInfo.setGoodsPrice(serverOrder.getPrice());
        request.orderInfo.setGoodsPriceUnit(serverOrder.getUnit());

        // 上报事件，参数包含订单信息和支付方式
        String czmethod = serverOrder.getCzmethod();
        HashMap<String, Object> orderEventParams = PaymentManager.getInstance().buildOrderParams(request.orderInfo, czmethod);
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), orderEventParams);

        String sdkMethodId = String.valueOf(PaymentManager.getInstance().getSdkMethodId());
        // The SDK method id is compared as a string with the server's method. Any other value,
        // null included, goes to PaymentRequest, while a match uses the Google billing channel.
        if (!sdkMethodId.equals(czmethod)) {
            PaymentRequest paymentRequest = new PaymentRequest(request.orderInfo, request.callback);
            paymentRequest.pay(czmethod);
        } else {
            // If the channel has not been set, no purchase starts and the callback receives
            // nothing from this method.
            GooglePaymentService channel = PaymentManager.getInstance().channel;
            if (channel != null) {
                channel.buyPurchase(request.orderInfo, request.callback);
            }
        }
    }

    @Override
    public void onError(SdkException e) {
        // Request failures get the same report-then-notify handling as the failures above, and the
        // SdkException reaches the callback unchanged.
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + e.getMessage());
        PaymentManager.reportOrderEvent(request.orderInfo,
            String.valueOf(PaymentManager.getInstance().getSdkMethodId()), e.getMessage());
        if (request.callback != null) {
            request.callback.onPaymentError(e);
        }
    }
}

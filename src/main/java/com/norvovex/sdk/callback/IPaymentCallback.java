/*
 * Payment lifecycle listener: launch, success and close report the SDK order id, while failure and
 * error report an SdkException instead.
 */
package com.norvovex.sdk.callback;

import com.norvovex.sdk.exception.SdkException;

public interface IPaymentCallback {
    void onPaymentSuccess(String sdkOrderId);
    void onPaymentFail(SdkException error);
    void onPaymentLaunched(String sdkOrderId);
    void onPaymentClose(String sdkOrderId);

    void onPaymentError(SdkException error);
}

/*
 * Passes SDK init results to the app's callbacks. On success it marks InitState as initialized and
 * no longer initializing, forwards the token, and then, under the PaymentManager lock, creates and
 * starts a Google payment service unless one already exists. On error it clears only the
 * initializing flag and forwards the exception.
 */
package com.norvovex.sdk.manager;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.StringDecoder;
import app.executor.SdkLogger;
import app.executor.LogLevel;
import payment.PaymentManager;
import billing.GooglePaymentService;

public final class InitResultHandler implements HFSdkCallbacks.InitCallback {
    public final InitState state;
    public final HFSdkCallbacks.Callbacks callbacks;

    public InitResultHandler(InitState state, HFSdkCallbacks.Callbacks callbacks) {
        this.state = state;
        this.callbacks = callbacks;
    }

    @Override
    public final void onSuccess(String token) {
        // The flags are updated before the app callback runs, so code inside that callback already
        // sees initialized as true.
        state.initialized.set(true);
        state.initializing.set(false);
        callbacks.getInitCallback().onSuccess(token);
        PaymentManager paymentManager = PaymentManager.getInstance();
        HFSdkCallbacks.SkusPriceCallback skusPriceCallback = callbacks.getSkusPriceCallback();
        // Holding the PaymentManager lock makes the check and the creation one step for any code
        // that locks the same object, so repeated successes build at most one payment service.
        synchronized (paymentManager) {
            GooglePaymentService paymentService = paymentManager.channel;
            // Payment service already created: only log its state
            if (paymentService != null) {
                String text = paymentService.initialized.get()
                        ? StringDecoder.decrypt("", "")
                        : StringDecoder.decrypt("", "");
                SdkLogger.log(LogLevel.INFO, PaymentManager.logTag, text);
                return;
            }
            paymentManager.channel = new GooglePaymentService();
            paymentManager.initSdkPayment(skusPriceCallback);
        }
    }

    @Override
    public final void onError(SdkException exception) {
        state.initializing.set(false);
        callbacks.getInitCallback().onError(exception);
    }
}

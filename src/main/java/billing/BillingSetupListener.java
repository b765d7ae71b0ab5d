/*
 * Tracks the Play Billing connection for GooglePaymentService. A successful setup runs the onReady
 * action given at construction. A failed setup clears the owner's initializing flag and reports a
 * CONFIGURATION_ERROR to the owner's price callback on the main thread.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.ThreadHelper;

/**
 * Google Play 初始化回调
 */
public final class BillingSetupListener implements BillingClientStateListener {

    public final GooglePaymentService owner;
    public final Runnable onReady;

    public BillingSetupListener(GooglePaymentService owner, Runnable onReady) {
        this.owner = owner;
        this.onReady = onReady;
    }

    @Override
    public void onBillingServiceDisconnected() {
        SdkLogger.log(LogLevel.DEBUG,
            StringDecoder.decrypt("", ""),
            StringDecoder.decrypt("", ""));
        // A disconnect resets both initializing and initialized, while a failed setup resets only
        // initializing.
        owner.initializing.set(false);
        owner.initialized.set(false);
    }

    // Google Play 初始化完成回调
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        SdkLogger.log(LogLevel.DEBUG,
            StringDecoder.decrypt("", ""),
            StringDecoder.decrypt("", "") + billingResult.getResponseCode());
        // Only OK counts as success, and this path leaves the owner's flags untouched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 初始化成功，连接建立完成，直接执行回调
            if (onReady != null) {
                // With a null onReady, a successful setup does nothing beyond logging.
                onReady.run();
            }
        } else {
            // 初始化失败
            owner.initializing.set(false);
            // A failed setup is reported only to skusPriceCallback; with no such callback, the
            // failure is only logged.
            if (owner.skusPriceCallback != null) {
                ThreadHelper.runOnMainThread(() -> owner.skusPriceCallback.onError(
                    SdkException.create(
                        SdkException.ErrorCode.CONFIGURATION_ERROR,
                        GooglePaymentService.getErrorMessage(billingResult))));
            }
        }
    }
}

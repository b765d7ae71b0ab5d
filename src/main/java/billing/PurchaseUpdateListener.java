/*
 * Turns each Play Billing purchase update into an action on GooglePaymentService. An OK result
 * hands every returned purchase to handlePurchase, and a user cancel reports CANCELED with a
 * localized message. An already-owned item calls restorePurchases(true), and every other code
 * reports FAILED with the message built from the billing result.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;

import java.util.List;

import payment.PayResultCodes;

/**
 * Google Play 购买结果监听
 */
public final class PurchaseUpdateListener implements PurchasesUpdatedListener {

    public final GooglePaymentService owner;

    public PurchaseUpdateListener(GooglePaymentService owner) {
        this.owner = owner;
    }

    // 购买回调
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with no billing client, or with a null or empty purchase list, falls
        // through to a FAILED report.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 支付成功（只处理成功情况）
            if (owner.billingClient != null && purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    // Purchases are handled one at a time in list order, so two purchases mean two
                    // handlePurchase calls.
                    owner.handlePurchase(purchase);
                }
            } else {
                owner.callbackHandler(
                    PayResultCodes.FAILED.getCode(),
                    StringDecoder.decrypt("", ""));
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 支付被取消
            owner.callbackHandler(PayResultCodes.CANCELED.getCode(), ActivityTracker.getInstance().getAppContext().getString(R.string.hf_txt_payment_canceled));
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // 该商品已经购买，需要补单
            owner.restorePurchases(true);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            // Google Play 结算服务不可用
            owner.callbackHandler(PayResultCodes.FAILED.getCode(), GooglePaymentService.getErrorMessage(billingResult));
        } else {
            // This branch and the BILLING_UNAVAILABLE branch above produce the same FAILED report.
            owner.callbackHandler(PayResultCodes.FAILED.getCode(), GooglePaymentService.getErrorMessage(billingResult));
        }
    }
}

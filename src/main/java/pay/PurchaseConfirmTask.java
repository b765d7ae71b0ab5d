/*
 * Sends a completed Google Play purchase to the server for confirmation and, once the server
 * accepts it, consumes the purchase through the Google payment channel. The request carries user,
 * app, package and purchase data and goes through HttpExecutor with the task's retry settings,
 * while OrderConfirmCallback decides between success and failure.
 */
package pay;

import com.android.billingclient.api.Purchase;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.NonNegativeInt;

import billing.GooglePaymentService;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import network.HttpExecutor;

import payment.PaymentManager;

import java.util.HashMap;

public final class PurchaseConfirmTask extends BasePaymentTask {

    public final Purchase purchase;

    public PurchaseConfirmTask(Purchase purchase, HFSdkCallbacks.PayCallback callback, NonNegativeInt retryConfig) {
        super(callback, retryConfig);
        this.purchase = purchase;
    }

    public final void confirmOrder2() {
        // Only the first product is sent, so the purchase must list at least one product.
        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + purchase.getProducts().get(0));
        
        HashMap<String, String> params = new HashMap<>();
        String currentUserId = UserStore.getInstance().currentUserId;
        // A missing user id is sent as an empty string rather than left out.
        params.put(StringDecoder.decrypt("", ""), currentUserId == null ? "" : currentUserId);
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().getSdkConfig().getAppId());
        params.put(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
        
        UserInfo userInfo = UserStore.getInstance().getCurrentUser();
        // The token and the profile id are added only when their source objects exist.
        if (userInfo != null) {
            params.put(StringDecoder.decrypt("", ""), userInfo.getToken());
        }
        
        if (purchase.getAccountIdentifiers() != null) {
            params.put(StringDecoder.decrypt("", ""), purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        
        params.put(StringDecoder.decrypt("", ""), purchase.getProducts().get(0));
        params.put(StringDecoder.decrypt("", ""), purchase.getSignature());
        params.put(StringDecoder.decrypt("", ""), purchase.getOriginalJson());
        
        // Runs once the server has accepted the order
        Runnable afterConfirmation = this::reportPurchase;
        
        HttpExecutor.execute(
                HttpExecutor.getApiService().confirmOrder(params),
                new OrderConfirmCallback(this, afterConfirmation),
                retryConfig
        );
    }
    
    public final void reportPurchase() {
        GooglePaymentService channel = PaymentManager.getInstance().channel;
        // instanceof is false for null, so this returns when no channel is set.
        if (!(channel instanceof GooglePaymentService)) {
            return;
        }
        
        GooglePaymentService googlePaymentService = (GooglePaymentService) channel;
        googlePaymentService.consumePurchase(purchase);
    }

}

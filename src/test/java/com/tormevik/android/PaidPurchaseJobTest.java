package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonParser;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.OrderInfo;
import com.norvovex.sdk.exception.SdkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import billing.GooglePaymentService;
import payment.PaymentManager;
import stubserver.ApiServer;

/** Own class: the SDK's singletons keep the first game's state for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseJobTest {

    @Test
    public void playsAnswersReachThePayCallbackAndAPaidPurchaseIsConfirmedOnTheServer() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            GameRun.startInitialised(server.url());
            GooglePaymentService channel = PaymentManager.getInstance().channel;
            // The channel's initialized flag is polled so that buying starts only after billing
            // setup has finished.
            assertTrue(GameRun.runUntil(channel.initialized::get));
            GameRun.logIn(GameRun.serverLoginAnswer());
            // The order the server registered for the item (the SDK's order form keys are hidden here).
            server.orders.put("O1", JsonParser.parseString("{\"orderId\":\"O1\",\"goodsId\":\"g\",\"state\":\"registered\"}").getAsJsonObject());
            List<String> results = new CopyOnWriteArrayList<>();
            // productId and gameGoodsId are both "g", matching the server order's goodsId and the
            // paid purchase's productId.
            OrderInfo order = new OrderInfo.Builder().productId("g").gameGoodsId("g").orderId("O1").build();
            channel.buyPurchase(order, new HFSdkCallbacks.PayCallback() {
                @Override public void onPaymentLaunched(String message) { results.add("launched"); }
                @Override public void onPaymentSuccess(String message) { results.add("success"); }
                @Override public void onPaymentFail(SdkException error) { results.add("fail " + error.getMessage()); }
                @Override public void onPaymentClose(String message) { results.add("close"); }
                @Override public void onPaymentError(SdkException error) { results.add("error"); }
            });
            // The product query fails here (no store): the store-unavailable path ends in onPaymentFail.
            assertTrue(results.toString(), GameRun.runUntil(() -> results.size() == 1 && results.get(0).startsWith("fail")));
            // Play answers that the buyer cancelled: the payment closes.
            channel.purchasesListener.onPurchasesUpdated(
                    BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
            // A USER_CANCELED answer with a null purchase list must still produce the close event.
            assertTrue(results.toString(), GameRun.runUntil(() -> results.contains("close")));
            // Test only: Play answers that the order was paid (billing here answers unpaid).
            Purchase paid = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"g\",\"purchaseState\":0,"
                    + "\"purchaseToken\":\"tok1\",\"obfuscatedProfileId\":\"O1\"}", "sig");
            channel.purchasesListener.onPurchasesUpdated(
                    BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                    Collections.singletonList(paid));
            // The success callback alone is not enough: the server's copy of the order must also
            // have moved to confirmed.
            assertTrue(results.toString(), GameRun.runUntil(() -> results.contains("success")));
            assertEquals("confirmed", server.orders.get("O1").get("state").getAsString());
        } finally {
            server.stop();
        }
    }
}

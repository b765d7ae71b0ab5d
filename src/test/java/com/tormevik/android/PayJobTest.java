package com.tormevik.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @Test
    public void payWithSdkEndsInThePaymentErrorWhenThePlayStoreIsUnavailable() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // After init the SDK asks the server for its SKUs; the price query's failure callback
            // (SKU keys are hidden strings, and there is no Play store) reaches the scripts.
            assertTrue(GameRun.runUntil(() -> server.requests.contains("/v1/item/getskus")
                    && GameHelper.luaCalls.contains("|1|")));
            // The pay info's separator is a hidden string (""), so each character is one field.
            game.payWithSdk("usxg9Ue");
            assertTrue(GameHelper.luaCalls.toString(),
                    GameRun.runUntil(() -> GameHelper.luaCalls.stream().anyMatch(c -> c.startsWith("|3|"))));
            // The billing channel never connected, so no order was registered.
            assertFalse(server.requests.contains("/v1/order/regorder"));
        } finally {
            server.stop();
        }
    }
}

package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @Test
    public void payWithSdkNeedsALoginAndRoleThenEndsInTheErrorCallbackWhenTheServerRefusesTheOrder() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // After init the SDK asks the server for its SKUs; the price query's failure callback
            // (there is no Play store) reaches the scripts.
            assertTrue(GameRun.runUntil(() -> server.requests.contains("/v1/item/getskus")
                    && GameHelper.luaCalls.contains("|1|")));
            // The pay info's separator is a hidden string (""), so each character is one field.
            game.payWithSdk("usxg9Ue");
            assertTrue(GameHelper.luaCalls.toString(),
                    GameRun.runUntil(() -> GameHelper.luaCalls.stream().anyMatch(c -> c.startsWith("|3|"))));
            // No role and no login yet, so no order was registered.
            assertFalse(server.requests.contains("/v1/order/regorder"));
            GameRun.logIn(GameRun.serverLoginAnswer());
            game.reportWithSdk("31s9R-L-V");
            GameHelper.luaCalls.clear();
            game.payWithSdk("usxg9Ue");
            // A second pay while the first runs is refused at once.
            game.payWithSdk("usxg9Ue");
            assertEquals(Collections.singletonList("|3|"), GameHelper.luaCalls);
            // The order form's keys are hidden strings, so the server misses the item and refuses it.
            assertTrue(GameHelper.luaCalls.toString(),
                    GameRun.runUntil(() -> GameHelper.luaCalls.contains("|3|missing field: goodsId")));
            assertTrue(server.orders.isEmpty());
            assertEquals(1, Collections.frequency(server.requests, "/v1/order/regorder"));
        } finally {
            server.stop();
        }
    }
}

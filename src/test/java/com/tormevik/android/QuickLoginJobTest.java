package com.tormevik.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;
import com.norvovex.sdk.R;
import com.norvovex.sdk.view.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginJobTest {

    @Test
    public void quickStartReachesTheLoginCallbackThroughTheRegisterChecks() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            game.loginWithSdk();
            MainView login = GameRun.launchStarted(MainView.class);
            GameRun.click(login.findViewById(R.id.check_btn));
            GameRun.click(login.findViewById(R.id.quickstart_button));
            // The guest's generated password comes from a hidden alphabet, so it is empty here:
            // RegisterHelper's own check refuses it, sends nothing, and the login callback's
            // error reaches the scripts.
            assertTrue(GameHelper.luaCalls.toString(), GameRun.runUntil(
                    () -> GameHelper.luaCalls.stream().filter("|0|"::equals).count() == 2));
            assertFalse(server.requests.contains("/v1/user/reg"));
        } finally {
            server.stop();
        }
    }
}

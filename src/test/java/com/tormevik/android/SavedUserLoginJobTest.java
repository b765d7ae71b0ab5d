package com.tormevik.android;

import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;
import com.norvovex.sdk.manager.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import auth.AuthManagerImpl;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SavedUserLoginJobTest {

    @Test
    public void loginWithASavedUserQuickLogsInOnTheServerAndReachesTheScripts() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // The user an earlier login saved.
            UserStore.getInstance().saveUser(GameRun.serverLoginAnswer());
            game.loginWithSdk();
            assertTrue(GameRun.runUntil(() -> AuthManagerImpl.getInstance().loggedIn.get()));
            assertTrue(server.requests.contains("/v1/user/quicklogin"));
            // The server's answer reaches the scripts as a first login (code 1) with its user id first.
            String user = AuthManagerImpl.getInstance().currentUserId;
            assertTrue(GameHelper.luaCalls.toString(), GameRun.runUntil(
                    () -> GameHelper.luaCalls.stream().anyMatch(c -> c.startsWith("|1|" + user))));
        } finally {
            server.stop();
        }
    }
}

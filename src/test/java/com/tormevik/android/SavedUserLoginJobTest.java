package com.tormevik.android;

import static org.junit.Assert.assertEquals;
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

            // A user id that no saved user has: the login's error reaches the scripts.
            int calls = GameHelper.luaCalls.size();
            new com.norvovex.sdk.network.QuickLogin(game, AuthManagerImpl.getInstance().createLoginCallback(), false,
                    com.norvovex.sdk.network.NonNegativeInt.of(1)).quickLogin("999");
            assertTrue(GameRun.runUntil(() -> GameHelper.luaCalls.size() > calls));
            assertEquals("|0|", GameHelper.luaCalls.get(calls));
        } finally {
            server.stop();
        }
    }
}

package com.tormevik.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import auth.AuthManagerImpl;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Test
    public void logoutClearsTheUserThatALoginAnswerSet() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.start(server.url());
            game.initWithSdk();
            assertTrue(GameRun.runUntil(() -> GameHelper.luaCalls.contains("|0|")));
            // A login answer as the server gives it (the hidden form keys keep a real login from
            // reaching it here), handed to the SDK as LoginResultCallback does.
            UserInfo user = JsonUtil.fromJson("{\"errorCode\":0,\"userId\":\"100001\",\"token\":\"t\"}", UserInfo.class);
            AuthManagerImpl auth = AuthManagerImpl.getInstance();
            auth.handleLoginSuccess(user);
            assertTrue(auth.loggedIn.get());
            HFSdk.getInstance().logout();
            assertFalse(auth.loggedIn.get());
            assertNull(auth.currentUserId);
        } finally {
            server.stop();
        }
    }
}

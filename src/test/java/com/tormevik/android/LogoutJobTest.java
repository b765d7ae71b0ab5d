/*
 * Checks that logout undoes what a login answer sets on the auth manager: the logged-in flag turns
 * false and the current user id becomes null. The login is applied by handing the server-shaped
 * answer straight to handleLoginSuccess.
 */
package com.tormevik.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.data.UserInfo;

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
            MainActivity game = GameRun.startInitialised(server.url());
            // The server's login answer, handed to the SDK as LoginResultCallback does.
            UserInfo user = GameRun.serverLoginAnswer();
            AuthManagerImpl auth = AuthManagerImpl.getInstance();
            auth.handleLoginSuccess(user);
            // The flag is checked right after handleLoginSuccess returns, with no looper run
            // between them.
            assertTrue(auth.loggedIn.get());
            HFSdk.getInstance().logout();
            assertFalse(auth.loggedIn.get());
            assertNull(auth.currentUserId);
        } finally {
            server.stop();
        }
    }
}

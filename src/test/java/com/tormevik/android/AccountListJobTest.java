package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.view.AccountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import auth.AuthManagerImpl;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountListJobTest {

    @Test
    public void switchLoginListsTheSavedAccountAndPlayLogsItIn() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            GameRun.logIn(GameRun.serverLoginAnswer());
            game.switchLogin();
            GameRun.runUntil(() -> true);
            AccountView accounts = GameRun.launchStarted(AccountView.class);
            assertEquals(1, accounts.popupWindow.adapter.getCount());
            assertEquals("100001", ((UserInfo) accounts.popupWindow.adapter.getItem(0)).getUserId());
            // Play logs the listed account in on the server; the server's answer (a device login, as the
            // request's hidden keys leave it only the package name) becomes the current user.
            GameRun.click(accounts.findViewById(com.norvovex.sdk.R.id.play_button));
            assertTrue(server.requests.toString(), GameRun.runUntil(
                    () -> "100002".equals(AuthManagerImpl.getInstance().currentUserId)));
            assertTrue(server.requests.contains("/v1/user/quicklogin"));
        } finally {
            server.stop();
        }
    }
}

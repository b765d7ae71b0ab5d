package com.tormevik.android;

import static org.junit.Assert.assertEquals;

import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.view.AccountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import auth.AuthManagerImpl;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountListJobTest {

    @Test
    public void switchLoginListsTheSavedAccount() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // The server's login answer, saved and handed on as LoginResultCallback does.
            UserInfo user = GameRun.serverLoginAnswer();
            UserStore.getInstance().saveUser(user);
            AuthManagerImpl.getInstance().handleLoginSuccess(user);
            game.switchLogin();
            GameRun.runUntil(() -> true);
            AccountView accounts = GameRun.launchStarted(AccountView.class);
            assertEquals(1, accounts.popupWindow.adapter.getCount());
            assertEquals("100001", ((UserInfo) accounts.popupWindow.adapter.getItem(0)).getUserId());
        } finally {
            server.stop();
        }
    }
}

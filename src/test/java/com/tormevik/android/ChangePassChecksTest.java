/*
 * Walks from the account switch to the change-password screen and checks its local input checks in
 * order: empty old password, empty new password, then a new password the rule rejects. After each
 * click the test reads the latest toast, and the test server's request log shows that the change
 * request is never sent. A test server on a free port backs init, and the user is logged in
 * locally through GameRun.logIn rather than through a server login.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.norvovex.sdk.R;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ChangePassView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePassChecksTest {

    @Test
    public void changePasswordFromTheAccountScreenShowsTheCodesChecksAndSendsNothing() throws Exception {
        // Port 0 lets the server take a free port, and the finally block stops it even when an
        // assert fails.
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // An account with an email (status 2), for which the account screen offers the password change.
            UserInfo user = com.norvovex.sdk.utils.JsonUtil.fromJson(
                    "{\"errorCode\":0,\"userId\":\"100002\",\"token\":\"t\",\"status\":2}", UserInfo.class);
            GameRun.logIn(user);
            // switchLogin is called with a user already logged in, and the account screen must be
            // the next started activity.
            game.switchLogin();
            GameRun.runUntil(() -> true);
            // launchStarted fails unless the last started intent targets AccountView.
            AccountView accounts = GameRun.launchStarted(AccountView.class);
            assertEquals(android.view.View.VISIBLE, accounts.findViewById(R.id.reset_pwd_button).getVisibility());
            GameRun.click(accounts.findViewById(R.id.reset_pwd_button));
            ChangePassView change = GameRun.launchStarted(ChangePassView.class);
            // With both fields empty, the click has to stop at the first check, the old password.
            GameRun.click(change.findViewById(R.id.ret_pwd_button));
            assertEquals(change.getString(R.string.hf_txt_old_password_is_empty), ShadowToast.getTextOfLatestToast());
            ((EditText) change.findViewById(R.id.old_pwd_txt)).setText("old-pass1");
            GameRun.click(change.findViewById(R.id.ret_pwd_button));
            assertEquals(change.getString(R.string.hf_txt_new_password_is_empty), ShadowToast.getTextOfLatestToast());
            // The password rule is a hidden regex (empty here), which no new password matches.
            ((EditText) change.findViewById(R.id.new_pwd_txt)).setText("new-pass1");
            GameRun.click(change.findViewById(R.id.ret_pwd_button));
            assertEquals(change.getString(R.string.hf_txt_password_tip), ShadowToast.getTextOfLatestToast());
            // The request log holds paths, so the absence of the password-change path means all
            // three attempts were stopped on the device.
            assertFalse(server.requests.contains("/v1/user/mofpwd"));
        } finally {
            server.stop();
        }
    }
}

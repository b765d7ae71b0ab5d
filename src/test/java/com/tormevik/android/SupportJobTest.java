/*
 * Logs in against a local ApiServer and asks HFSdk for support. It then checks that the activity
 * started is a mail whose URI begins with the server's support address and contains the logged-in
 * user's id.
 */
package com.tormevik.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvovex.sdk.HFSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SupportJobTest {

    @Test
    public void supportWritesAMailToTheServersSupportAddressWithTheUserId() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            GameRun.startInitialised(server.url());
            GameRun.logIn(GameRun.serverLoginAnswer());
            // Clears the activities started during start and login, so the next one is the support
            // mail.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            HFSdk.getInstance().showSupport();
            Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The mail URI's scheme and separators are hidden strings ("") here.
            String uri = mail.getData().toString();
            // Passing the URI as the assertion message shows the built link when the check fails.
            assertTrue(uri, uri.startsWith("support@tormevik.test") && uri.contains("100001"));
        } finally {
            server.stop();
        }
    }
}

package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.data.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.ApiServer;

/** Own class: the SDK's singletons keep the first game's state for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportJobTest {

    @Test
    public void aRoleReportFromTheScriptsReachesTheServerOnlyWhenLoggedInAndKnown() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // The scripts' separator is a hidden string (empty here), so each field is one character:
            // id, server id, server name, role id, role name, -, level, -, vip.
            game.reportWithSdk("31s9R-L-V");
            GameRun.logIn(GameRun.serverLoginAnswer());
            game.reportWithSdk("51s9R-L-V");
            game.reportWithSdk("41s9R-7-V");
            assertTrue(GameRun.runUntil(() -> server.requests.contains("/v1/user/extdata")));
            Thread.sleep(500);
            assertEquals(1, Collections.frequency(server.requests, "/v1/user/extdata"));
            RoleInfo role = HFSdk.getInstance().getRoleInfo();
            assertEquals("9/R/7/V/1/s", role.getRoleId() + "/" + role.getRoleName() + "/"
                    + role.getRoleLevel() + "/" + role.getRoleVipLevel() + "/" + role.getServerId() + "/" + role.getServerName());
        } finally {
            server.stop();
        }
    }
}

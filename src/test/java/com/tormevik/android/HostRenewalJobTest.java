/*
 * Checks that a request made when the host pool's last resolve is more than five minutes old
 * renews the resolve time. The interceptor's lastResolveTime is moved back directly, then a
 * quick-login request runs through the network stack.
 */
package com.tormevik.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HostRenewalJobTest {

    @Test
    public void fiveMinutesOnARequestRenewsTheHostFromTheSettings() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // No backup list: the pool holds the API URL alone. Its host was taken five minutes ago.
            app.http.HostFailoverInterceptor hosts = network.RetrofitManager.getInstance().hostFailover;
            // 300_001 ms puts the last resolve one millisecond past the five-minute mark of
            // 300_000 ms.
            hosts.lastResolveTime.set(System.currentTimeMillis() - 300_001L);
            // A saved user is what makes the login send the quick-login request that the wait
            // looks for.
            com.norvovex.sdk.manager.UserStore.getInstance().saveUser(GameRun.serverLoginAnswer());
            game.loginWithSdk();
            assertTrue(GameRun.runUntil(() -> server.requests.contains("/v1/user/quicklogin")));
            // A resolve time less than 300_000 ms old shows that the request renewed it.
            assertTrue(System.currentTimeMillis() - hosts.lastResolveTime.get() < 300_000L);
        } finally {
            server.stop();
        }
    }
}

/*
 * Tests the SDK's URL checks and host failover against test servers on loopback ports. The first
 * test calls checkUrlsAvailability with live, stopped and silent servers and reads the answer
 * through the two references that into fills. The second test starts the game on a stopped server
 * with one backup connection and expects init to land on the backup. It then starts a server on
 * the old port and signals that the network is back, expecting the current URL to move back to
 * that port.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobTest {

    /**
     * Builds a callback that stores the URL list on success and the error on failure. The asserts
     * read these references right after each call, so the test needs the answer to have arrived by
     * the time checkUrlsAvailability returns.
     */
    private static HFSdkCallbacks.CheckUrlsCallback into(AtomicReference<List<String>> found, AtomicReference<SdkException> failed) {
        return new HFSdkCallbacks.CheckUrlsCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                found.set(urls);
            }

            @Override
            public void onError(SdkException error) {
                failed.set(error);
            }
        };
    }

    @Test
    public void availabilityCheckReturnsTheLiveServerAndLeavesOutTheStoppedAndTheSilentOnes() throws Exception {
        ApiServer live = ApiServer.start(0);
        // A server that is started and then stopped gives a URL whose port refuses connections.
        ApiServer dead = ApiServer.start(0);
        dead.stop();
        try {
            GameRun.start(live.url());
            AtomicReference<List<String>> found = new AtomicReference<>();
            AtomicReference<SdkException> failed = new AtomicReference<>();
            // The dead URL comes first and the live one second; the result must drop the dead URL
            // and keep only the live one.
            HFSdk.getInstance().checkUrlsAvailability(new ArrayList<>(Arrays.asList(dead.url(), live.url())), 2, true, into(found, failed));
            assertNotNull(String.valueOf(failed.get()), found.get());
            assertEquals(1, found.get().size());
            assertTrue(found.get().get(0).contains(":" + live.port()));

            // found is cleared so that the dead-only check reads a fresh outcome.
            found.set(null);
            HFSdk.getInstance().checkUrlsAvailability(new ArrayList<>(Arrays.asList(dead.url())), 2, true, into(found, failed));
            assertNotNull(failed.get());

            // A server that takes the connection and never answers times out; only the first live URL returns.
            try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
                String silentUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
                HFSdk.getInstance().checkUrlsAvailability(new ArrayList<>(Arrays.asList(silentUrl, live.url(), live.url())), 1, false, into(found, failed));
                assertEquals(Arrays.asList(live.url()), found.get());
            }
        } finally {
            live.stop();
        }
    }

    @Test
    public void whenTheApiServerIsDownRequestsFailOverToTheBackupConnection() throws Exception {
        ApiServer backup = ApiServer.start(0);
        ApiServer down = ApiServer.start(0);
        // The port is kept so that a server can be started on it again later.
        int downPort = down.port();
        down.stop();
        try {
            MainActivity game = GameRun.start(down.url());
            // The backup list is set after start and before init, so init's requests can fail over
            // to it.
            HFSdk.getInstance().setBackupConnections(new ArrayList<>(Arrays.asList(backup.url())));
            game.initWithSdk();
            assertTrue(com.game.core.GameHelper.luaCalls.toString(),
                    GameRun.runUntil(() -> com.game.core.GameHelper.luaCalls.contains("|0|")));
            assertTrue(backup.requests.contains("/v1/user/init"));
            com.norvovex.sdk.network.NetworkManager network = com.norvovex.sdk.network.NetworkManager.getInstance();
            // The network manager's current URL must now point at the backup's port.
            assertTrue(network.getCurrentUrl(), network.getCurrentUrl().contains(":" + backup.port()));
            // The API server is back, and so is the network (the monitor's listener, as the system's
            // network callback calls it): the host list is reset and the API server chosen again.
            ApiServer back = new ApiServer(downPort, ApiServer.DEFAULT_DATA);
            back.start();
            try {
                network.networkMonitor.setConnected(true);
                // String.valueOf keeps the condition from throwing while the current URL is null
                // during the host list reset.
                assertTrue(GameRun.runUntil(() -> String.valueOf(network.getCurrentUrl()).contains(":" + downPort)));
            } finally {
                back.stop();
            }
        } finally {
            backup.stop();
        }
    }
}

/*
 * Runs init against a test server whose data file lists no apps and no users, and checks that the
 * server's refusal reaches the scripts' failure callback with the server's message.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InitErrorAnswerTest {

    @Test
    public void anUnknownAppAnswerReachesTheFailureCallbackWithTheServersMessage() throws Exception {
        Path data = Files.createTempFile("server-data", ".json");
        Files.writeString(data, "{\"apps\":[],\"users\":[]}");
        // This constructor takes the temp data file instead of the default data, so start() is
        // called separately here.
        ApiServer server = new ApiServer(0, data);
        server.start();
        try {
            MainActivity activity = GameRun.start(server.url());
            activity.initWithSdk();
            assertTrue(GameHelper.luaCalls.toString(),
                    GameRun.runUntil(() -> GameHelper.luaCalls.contains("|1|unknown app")));
            // Three init requests show that the refused init was tried three times before the
            // failure callback.
            assertEquals(3, server.requests.stream().filter("/v1/user/init"::equals).count());
        } finally {
            server.stop();
        }
    }
}

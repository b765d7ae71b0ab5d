package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    @Test
    public void withTheServerStoppedTheThirdFailureReachesTheScripts() throws Exception {
        ApiServer server = ApiServer.start(0);
        String url = server.url();
        server.stop();
        MainActivity activity = GameRun.start(url);
        activity.initWithSdk();
        assertTrue(GameHelper.luaCalls.toString(),
                GameRun.runUntil(() -> GameHelper.luaCalls.stream().anyMatch(c -> c.startsWith("|1|"))));
        assertEquals(1, GameHelper.luaCalls.stream().filter(c -> c.startsWith("|1|")).count());
    }
}

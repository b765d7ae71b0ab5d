package com.tormevik.android;

import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initWithSdkReachesTheLuaSuccessCallback() {
        MainActivity activity = GameRun.start(server.url());
        activity.initWithSdk();
        assertTrue(GameHelper.luaCalls.toString(), GameRun.runUntil(() -> GameHelper.luaCalls.contains("|0|")));
        assertTrue(server.requests.contains("/v1/user/init"));

        // The game is relaunched in the same process: the new activity's init reaches the scripts too.
        activity.finish();
        // The game's preference keys are hidden strings, all "" here: one value of two types.
        activity.getSharedPreferences("hfsdk_prefs", 0).edit().remove("").commit();
        MainActivity relaunched = GameRun.start(server.url());
        relaunched.initWithSdk();
        assertTrue(GameHelper.luaCalls.toString(), GameRun.runUntil(() -> GameHelper.luaCalls.contains("|0|")));
    }
}

package com.tormevik.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yw.game.floatmenu.FloatLogoMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.ui.SdkViewLauncher;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {

    @Test
    public void showAccountAssistantShowsTheFloatBallOverTheGameAndHidesIt() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // The "show" value is a hidden string (""); anything else hides the ball.
            game.showAccountAssistant("");
            GameRun.runUntil(() -> true);
            FloatLogoMenu menu = SdkViewLauncher.getInstance().floatMenuHolder.menu;
            assertNotNull(menu.view.getParent());
            assertTrue(menu.view.getChildCount() > 0);
            game.showAccountAssistant("hide");
            GameRun.runUntil(() -> true);
            assertNull(menu.view.getParent());
        } finally {
            server.stop();
        }
    }
}

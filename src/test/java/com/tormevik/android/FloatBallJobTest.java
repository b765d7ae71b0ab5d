/*
 * Checks the floating account menu over the game. showAccountAssistant with the show value
 * attaches the menu view to a parent, a menu item opens its target, and any other value detaches
 * the view. The menu is read through the view launcher's float menu controller, and the
 * application's started-activity queue shows which intent an item sent.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.yw.game.floatmenu.FloatLogoMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.ui.SdkViewLauncher;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {

    @Test
    public void showAccountAssistantShowsTheFloatBallOverTheGameAndHidesIt() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // Support mail is turned off after init and before the menu is shown; the two-item
            // count below depends on this.
            com.norvovex.sdk.HFSdk.getInstance().getSdkConfig().supportMailEnable = false;
            // The "show" value is a hidden string (""); anything else hides the ball.
            game.showAccountAssistant("");
            GameRun.runUntil(() -> true);
            FloatLogoMenu menu = SdkViewLauncher.getInstance().floatMenuController.menu;
            assertNotNull(menu.view.getParent());
            // Without support mail the menu is account and website: the second item opens the website.
            assertEquals(2, menu.view.getChildCount());
            // Clearing the queue drops the intents from startup, so the next one read is the
            // item's.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            menu.view.getChildAt(1).performClick();
            android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The second item's intent must carry the site address as its data.
            assertEquals("http://127.0.0.1:18080/site", String.valueOf(opened.getData()));
            // A value other than the show value hides the ball, and the parent is null once the
            // looper has run.
            game.showAccountAssistant("hide");
            GameRun.runUntil(() -> true);
            assertNull(menu.view.getParent());
        } finally {
            server.stop();
        }
    }
}

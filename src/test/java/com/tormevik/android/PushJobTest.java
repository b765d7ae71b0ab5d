package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvovex.sdk.HFSdk;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.push.PushManager;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void pushStartsFromTheSettingsAndTagsGoToThePushServiceUntilDeleted() {
        GameRun.start("http://127.0.0.1:9/");
        // Push setup finishes after start returns, so the test waits until the registrar exists
        // and reports started.
        assertTrue(GameRun.runUntil(() -> PushManager.getInstance().pushRegistrar != null
                && PushManager.getInstance().pushRegistrar.started));
        assertEquals("tormevik-push", OneSignal.appId);
        HFSdk.getInstance().sendPushTag("server", "s1");
        assertEquals("s1", OneSignal.getUser().tags.get("server"));
        HFSdk.getInstance().deleteTag("server");
        // Deleting the tag removes it from the user's tags, so the lookup gives null.
        assertNull(OneSignal.getUser().tags.get("server"));
        // No notification permission was granted here.
        assertFalse(HFSdk.getInstance().isPushNotificationEnable());
    }

    @Test
    public void aLoginAsksForPermissionAndRegistersThePushTokenOnTheServer() throws Exception {
        stubserver.ApiServer server = stubserver.ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            assertTrue(GameRun.runUntil(() -> PushManager.getInstance().pushRegistrar.started));
            // Calls the login success handler directly with the server's login answer, so no login
            // screen is involved.
            auth.AuthManagerImpl.getInstance().handleLoginSuccess(GameRun.serverLoginAnswer());
            assertTrue(GameRun.runUntil(() -> !server.pushTokens.isEmpty()));
            assertEquals("100001", OneSignal.externalId);
            assertTrue(HFSdk.getInstance().isPushNotificationEnable());
            // The push rid the game reports is OneSignal's push subscription id.
            assertEquals(OneSignal.getUser().getPushSubscription().getId(), game.getPushRid());
            // enablePush changes what isPushNotificationEnable reports, and the next lines check
            // both directions.
            HFSdk.getInstance().enablePush(false);
            assertFalse(HFSdk.getInstance().isPushNotificationEnable());
            HFSdk.getInstance().enablePush(true);
            assertTrue(HFSdk.getInstance().isPushNotificationEnable());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNotificationClickIsReportedAsAnEvent() {
        GameRun.start("http://127.0.0.1:9/");
        // The click listener is added during start, so the test waits for it and then calls it
        // directly.
        assertTrue(GameRun.runUntil(() -> !OneSignal.getNotifications().clickListeners.isEmpty()));
        // loggedEvents is static and keeps events from earlier tests in the same JVM, so the count
        // is taken relative to this point.
        int before = com.facebook.appevents.AppEventsLogger.loggedEvents.size();
        // The click event is a lambda that returns a notification carrying only a template id and
        // a title.
        OneSignal.getNotifications().clickListeners.get(0).onClick(() -> new com.onesignal.notifications.INotification() {
            @Override
            public String getTemplateId() {
                return "t-1";
            }

            @Override
            public String getTitle() {
                return "Winter event";
            }
        });
        assertEquals(before + 1, com.facebook.appevents.AppEventsLogger.loggedEvents.size());
    }
}

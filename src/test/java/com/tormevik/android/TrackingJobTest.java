/*
 * Checks that game events reach both Firebase Analytics and Facebook app events, by reading each
 * service's loggedEvents list. Events come in through the scripts' trackEventWithSdk entry and
 * through HFSdk.trackEvent with a property map. A second test hands deep link intents to a running
 * MainActivity through onNewIntent and checks what the SDK's deep link listener receives.
 */
package com.tormevik.android;

import static org.junit.Assert.assertTrue;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobTest {

    @Test
    public void aGameEventFromTheScriptsReachesTheEnabledAnalyticsServices() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            // The scripts' event key becomes the event name passed to both services.
            game.trackEventWithSdk("tutorial");
            GameRun.runUntil(() -> true);
            assertTrue(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents.toString(),
                    FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents.contains("tutorial"));
            assertTrue(AppEventsLogger.loggedEvents.toString(), AppEventsLogger.loggedEvents.contains("tutorial"));
            // A property without a value doesn't stop the event.
            java.util.Map<String, Object> properties = new java.util.HashMap<>();
            // HashMap accepts a null value, so the map really holds a key with no value.
            properties.put("reward", null);
            com.norvovex.sdk.HFSdk.getInstance().trackEvent("chest", properties);
            GameRun.runUntil(() -> true);
            assertTrue(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents.contains("chest"));
            assertTrue(AppEventsLogger.loggedEvents.toString(), AppEventsLogger.loggedEvents.contains("chest"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDeepLinkIntentGivenToOnNewIntentReachesTheDeepLinkListener() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        java.util.List<com.norvovex.sdk.data.DeepLinkData> received = new java.util.ArrayList<>();
        // Each delivered link is appended in order, so indexes 0 and 1 are the two links sent
        // below.
        com.norvovex.sdk.HFSdk.getInstance().setDeepLinkListener(received::add);
        android.net.Uri link = android.net.Uri.parse("tormevik://open/event?campaign=winter");
        controller.newIntent(new android.content.Intent().setData(link));
        GameRun.runUntil(() -> !received.isEmpty());
        org.junit.Assert.assertEquals(link.toString(), received.get(0).getUri());
        // The query parameter campaign=winter appears in the raw data as a key and its value.
        org.junit.Assert.assertEquals("winter", received.get(0).getRawData().get("campaign"));
        // A link with no path or query (opaque) is handed on too.
        controller.newIntent(new android.content.Intent().setData(android.net.Uri.parse("mailto:player@tormevik.test")));
        GameRun.runUntil(() -> received.size() > 1);
        org.junit.Assert.assertEquals("mailto:player@tormevik.test", received.get(1).getUri());
    }
}

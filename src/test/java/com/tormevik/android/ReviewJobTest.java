/*
 * Checks that a review request, when no Play review flow is available, starts an activity whose
 * data is the app's store link.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReviewJobTest {

    @Test
    public void aReviewWithoutPlayOpensTheStorePageOfTheApp() {
        MainActivity game = GameRun.start("http://127.0.0.1:9/");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clears the activities started earlier, so the next started activity can only come from
        // the review.
        app.clearNextStartedActivities();
        game.reviewWithSdk();
        assertTrue(GameRun.runUntil(() -> app.peekNextStartedActivity() != null));
        // The store URL's prefix is a hidden string (""), so the link is the package name itself.
        assertEquals(game.getPackageName(), app.getNextStartedActivity().getData().toString());
    }
}

/*
 * Drives the SDK's own consent flow. The first start opens the first consent layer, its
 * login_button submits the choice, and the ordinal of the submit action must reach the scripts as
 * a success call. A second initConsent in the same process must then answer from the kept choice
 * without starting any activity. The config is changed before GameRun.start so that the startup
 * consent request already uses the custom screens.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.core.GameHelper;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.R;
import com.norvovex.sdk.view.CmpLayer1View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import consent.ActionType;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {

    @Test
    public void theChoiceOnTheConsentScreenReachesTheScriptsAndIsKeptForTheNextStart() throws Exception {
        // Settings that choose the SDK's own consent screens.
        HFSdk.getInstance().getSdkConfig().consentServiceType = HFSdkConfig.ConsentServiceType.CUSTOM;
        GameRun.start("http://127.0.0.1:9/");
        GameRun.runUntil(() -> true);
        CmpLayer1View consent = GameRun.launchStarted(CmpLayer1View.class);
        GameRun.click(consent.findViewById(R.id.login_button));
        // The wait polls until the call with SUBMIT's ordinal appears, so the assert does not
        // depend on when the choice is processed.
        assertTrue(GameHelper.luaCalls.toString(),
                GameRun.runUntil(() -> GameHelper.luaCalls.contains("|0|" + ActionType.SUBMIT.ordinal())));

        // The next start asks the SDK again, as MainActivity.onCreate does: the kept choice
        // answers at once and no consent screen opens.
        java.util.List<Integer> again = new java.util.ArrayList<>();
        // The callback records each status it gets. onError is empty, so a failure shows up as the
        // wait below timing out with an empty list.
        HFSdk.getInstance().initConsent(new com.norvovex.sdk.HFSdkCallbacks.ConsentCallback() {
            @Override
            public void onSuccess(Integer status) {
                again.add(status);
            }

            @Override
            public void onError(com.norvovex.sdk.exception.SdkException error) {
            }
        });
        GameRun.runUntil(() -> !again.isEmpty());
        // The kept choice must come back exactly once, as SERVICE_DISABLED's ordinal.
        assertEquals(java.util.List.of(ActionType.SERVICE_DISABLED.ordinal()), again);
        // The first layer's intent was already taken by launchStarted, so an empty queue means the
        // second request started no consent screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

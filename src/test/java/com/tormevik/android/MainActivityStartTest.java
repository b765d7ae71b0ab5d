/*
 * Starts MainActivity without GameRun, so the API URL is not replaced. The test checks that the
 * game application applied its app id and that startup made at least one script call once the main
 * looper was idle.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.game.core.GameHelper;
import com.norvovex.sdk.HFSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsThroughTheGameApplicationWithShippedSettings() {
        GameHelper.luaCalls.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("tormevik", HFSdk.getInstance().getSdkConfig().getAppId());
        assertFalse(GameHelper.luaCalls.isEmpty());
    }
}

/*
 * Checks three links between the Android lifecycle and the game: a version-keyed wipe of the
 * engine cache at startup, forwarding of onTrimMemory, and forwarding of the back gesture to the
 * scripts. Each test starts MainActivity through GameRun against a loopback URL on which no test
 * server is started, so none of these paths waits on a server answer. Script calls are seen
 * through GameHelper.luaCalls, which GameRun.start clears, and the asserts match entries by their
 * "|code|" prefix.
 */
package com.tormevik.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;

import com.game.core.GameHelper;
import com.norvovex.sdk.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeLifecycleTest {

    /**
     * Seeds the saved-version int and one string entry in the engine's preference file before the
     * activity starts, then returns that file so a test can check whether startup removed the
     * entry. savedVersion must parse as an int. commit() writes synchronously, so the entry is
     * stored before the test goes on.
     */
    private static SharedPreferences engineCache(String savedVersion) {
        Context app = RuntimeEnvironment.getApplication();
        // The engine's cache file, its keys and the saved-version key are hidden strings ("").
        SPUtil.putInt(app, StringFog.decrypt("", ""), Integer.parseInt(savedVersion));
        SharedPreferences cache = app.getSharedPreferences(StringFog.decrypt("", ""), Context.MODE_PRIVATE);
        cache.edit().putString(StringFog.decrypt("", ""), "cached").commit();
        return cache;
    }

    @Test
    public void aNewerVersionThanTheSavedOneClearsTheEngineCacheKeys() {
        // A saved version of 1 must count as older than the running one, so startup has to drop
        // the seeded key.
        SharedPreferences cache = engineCache("1");
        GameRun.start("http://127.0.0.1:9/");
        assertFalse(cache.contains(StringFog.decrypt("", "")));
    }

    @Test
    public void theSameVersionAsTheSavedOneKeepsTheEngineCache() {
        // A saved version of 2 must count as the running one, so the seeded key has to survive
        // startup.
        SharedPreferences cache = engineCache("2");
        GameRun.start("http://127.0.0.1:9/");
        assertTrue(cache.contains(StringFog.decrypt("", "")));
    }

    @Test
    public void lowMemoryWhileRunningIsSentToTheScriptsWithItsLevel() {
        MainActivity game = GameRun.start("http://127.0.0.1:9/");
        // The trim level is raised while the activity runs, and the assert expects a success-code
        // call whose text starts with that level's value.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // A condition that holds at once makes runUntil idle the main looper a single time, which
        // runs whatever the callback posted.
        GameRun.runUntil(() -> true);
        assertTrue(GameHelper.luaCalls.toString(), GameHelper.luaCalls.stream()
                .anyMatch(c -> c.startsWith("|0|" + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)));
    }

    @Test
    public void theBackKeyGoesToTheScripts() {
        // What android:enableOnBackInvokedCallback sets (Debian's aapt doesn't know the attribute).
        RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        MainActivity game = GameRun.start("http://127.0.0.1:9/");
        int before = GameHelper.luaCalls.size();
        // Invokes the top back callback as the system would on a back gesture.
        game.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
        GameRun.runUntil(() -> true);
        // Exactly one new script call with the success prefix must follow the back press; counting
        // from before keeps startup calls out of the check.
        assertTrue(GameHelper.luaCalls.toString(), GameHelper.luaCalls.size() == before + 1
                && GameHelper.luaCalls.get(before).startsWith("|0|"));
    }
}

package com.tormevik.android;

import android.os.Looper;

import com.game.core.GameHelper;
import com.norvovex.sdk.HFSdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity through the manifest's Application with the API URL at the test's server. */
final class GameRun {
    static MainActivity start(String apiUrl) {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        HFSdk.getInstance().setApiUrl(apiUrl);
        GameHelper.luaCalls.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Starts the game and initialises the SDK against the server, as the scripts do first. */
    static MainActivity startInitialised(String apiUrl) {
        MainActivity game = start(apiUrl);
        game.initWithSdk();
        org.junit.Assert.assertTrue(GameHelper.luaCalls.toString(), runUntil(() -> GameHelper.luaCalls.contains("|0|")));
        return game;
    }

    /** A login answer as the server replacement gives it (hidden form keys keep a real login from reaching it). */
    static com.norvovex.sdk.data.UserInfo serverLoginAnswer() {
        return com.norvovex.sdk.utils.JsonUtil.fromJson("{\"errorCode\":0,\"userId\":\"100001\",\"token\":\"t\"}",
                com.norvovex.sdk.data.UserInfo.class);
    }

    /** Logs the user in as LoginResultCallback does with the server's answer: saved, then handed to the SDK. */
    static void logIn(com.norvovex.sdk.data.UserInfo user) {
        com.norvovex.sdk.manager.UserStore.getInstance().saveUser(user);
        auth.AuthManagerImpl.getInstance().handleLoginSuccess(user);
    }

    /** Runs the main looper until the condition holds or a minute passes. */
    static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Launches, as the host would, the Activity that the code started last. */
    static <T extends android.app.Activity> T launchStarted(Class<T> type) {
        android.content.Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no Activity was started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks as a person does: a second after the last step (the code throttles faster clicks). */
    static void click(android.view.View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

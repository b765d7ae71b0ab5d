/*
 * Drives the SDK's photo selection end to end: it starts a local ApiServer and the game, logs in,
 * and for each pick asks the SDK for a photo, then answers the request that the PhotoSelectView
 * activity started. Outcomes come back through the callback, so runUntil waits for each new entry
 * in the shared results list. The finally block stops the server even when an assertion fails.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.view.PhotoSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

    @Test
    public void aPickedPhotoReachesTheUploaderAndACancelledPickTheErrorCallback() throws Exception {
        // Port 0 lets the server take any free port, and server.url() then gives the address the
        // game starts with.
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            GameRun.logIn(GameRun.serverLoginAnswer());
            // A copy-on-write list lets the callback add entries from another thread while
            // runUntil reads the size.
            List<String> results = new CopyOnWriteArrayList<>();
            HFSdkCallbacks.SelectPhotoCallback callback = new HFSdkCallbacks.SelectPhotoCallback() {
                @Override public void onSuccess(String url) { results.add("url " + url); }
                @Override public void onError(SdkException error) { results.add("error " + error.getErrorCode()); }
            };
            File photo = new File(game.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A real 40x30 PNG gives the picker an image it can decode and scale.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A picked photo is scaled and handed to the uploader; the request's extras share one hidden
            // key, so the upload type arrives as the callback id and the uploader refuses it.
            pick(callback, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            assertTrue(GameRun.runUntil(() -> results.size() == 1));
            assertEquals("error INVALID_PARAMETER", results.get(0));
            // Leaving the picker without a photo cancels.
            pick(callback, Activity.RESULT_CANCELED, null);
            assertTrue(GameRun.runUntil(() -> results.size() == 2));
            assertEquals("error UNKNOWN_ERROR", results.get(1));
            // Neither pick got an upload through, so the server holds no image.
            assertTrue(server.images.isEmpty());
        } finally {
            server.stop();
        }
    }

    private static void pick(HFSdkCallbacks.SelectPhotoCallback callback, int resultCode, Intent data) {
        HFSdk.getInstance().selectPhoto(callback);
        GameRun.runUntil(() -> true);
        PhotoSelectView picker = GameRun.launchStarted(PhotoSelectView.class);
        // The picker starts its own activity for a result, and receiveResult hands resultCode and
        // data back to it as if the user had returned from that activity.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, resultCode, data);
    }
}

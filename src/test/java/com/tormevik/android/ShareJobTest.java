/*
 * Writes a small file to the app's files directory, shares it through HFSdk, and checks the
 * chooser that starts. The chooser wraps a share Intent that carries a content URI for the file
 * and grants read access.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.norvovex.sdk.HFSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void sharingAFileStartsTheChooserWithItsContentUri() throws Exception {
        MainActivity game = GameRun.start("http://127.0.0.1:9/");
        File shot = new File(game.getFilesDir(), "shot.png");
        // The contents don't matter. The check is on the URI built from the file's path.
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        HFSdk.getInstance().share("Share", shot.getPath());
        GameRun.runUntil(() -> true);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The share Intent's action, type and extra key are hidden strings ("") here.
        Uri uri = share.getParcelableExtra("", Uri.class);
        // A file at the top of getFilesDir() maps to the files/ path under the com.norvovex.sdk
        // authority, followed by its name.
        assertEquals("content://com.norvovex.sdk/files/shot.png", uri.toString());
        // Without this flag the app that receives the share could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

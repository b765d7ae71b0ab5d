/*
 * Checks that the SDK's exit dialog sends its positive button to onExitConfirmed and its negative
 * button to onExitCancelled. Each call to exitAndPress opens a new dialog and collects its own
 * answers.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    /**
     * Calls exit, lets the main looper show the dialog, presses the given button on the latest
     * AlertDialog, then idles again so the callback runs. It returns only the answers of this
     * call, and taking the latest dialog ties the press to the dialog this call opened.
     */
    private static List<String> exitAndPress(int button) {
        List<String> answers = new ArrayList<>();
        HFSdk.getInstance().exit(new HFSdkCallbacks.ExitCallback() {
            @Override
            public void onExitConfirmed() {
                answers.add("confirmed");
            }

            @Override
            public void onExitCancelled() {
                answers.add("cancelled");
            }
        });
        GameRun.runUntil(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        GameRun.runUntil(() -> true);
        return answers;
    }

    @Test
    public void theExitDialogsConfirmAndCancelReachTheExitCallback() {
        GameRun.start("http://127.0.0.1:9/");
        // The positive button must give exactly one confirmed answer and nothing else.
        assertEquals(List.of("confirmed"), exitAndPress(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("cancelled"), exitAndPress(DialogInterface.BUTTON_NEGATIVE));
    }
}

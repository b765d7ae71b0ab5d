/*
 * Handles the cancel button of an exit dialog. It only reports onExitCancelled to the optional
 * callback, so a null callback makes the click do nothing.
 */
package account.ui;

import android.content.DialogInterface;

import com.norvovex.sdk.HFSdkCallbacks;

public final class ExitCancelListener implements DialogInterface.OnClickListener {

    public final HFSdkCallbacks.ExitCallback callback;

    public ExitCancelListener(HFSdkCallbacks.ExitCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null) callback.onExitCancelled();
    }
}

/*
 * Dialog button handler that records an exit action on the consent service, then finishes the
 * layer-1 screen and ends the process with System.exit(0).
 */
package app.ui;

import android.content.DialogInterface;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.view.CmpLayer1View;
import consent.ActionType;
import consent.ConsentManager;
import consent.ConsentService;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final CmpLayer1View layer1View;

    public ExitDialogListener(CmpLayer1View layer1View) {
        this.layer1View = layer1View;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SdkLogger.log(LogLevel.DEBUG, CmpLayer1View.TAG, StringDecoder.decrypt("", ""));
        ConsentManager consentManager = ConsentManager.getInstance();
        // The ordinal of EXIT is what setServiceMode receives, so the order of the ActionType
        // constants matters here.
        int ordinal = ActionType.EXIT.ordinal();
        ConsentService service = consentManager.consentService;
        // With no consent service the action is only logged, and the exit still goes ahead.
        if (service != null) {
            service.setServiceMode(ordinal);
        } else {
            SdkLogger.log(LogLevel.WARN, ConsentManager.tag, StringDecoder.decrypt("", ""));
        }

        layer1View.finish();
        System.exit(0);
    }
}

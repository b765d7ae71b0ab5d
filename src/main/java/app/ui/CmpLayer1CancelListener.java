/*
 * Dialog button handler that submits consent on the CmpLayer1View it was built with, whatever
 * button index it receives.
 */
package app.ui;

import android.content.DialogInterface;

import com.norvovex.sdk.view.CmpLayer1View;

public final class CmpLayer1CancelListener implements DialogInterface.OnClickListener {
    public final CmpLayer1View layer1View;

    public CmpLayer1CancelListener(CmpLayer1View layer1View) {
        this.layer1View = layer1View;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        layer1View.submitConsent();
    }
}

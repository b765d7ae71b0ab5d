/*
 * Click handler that submits consent on the CmpLayer1View given at construction, whichever view
 * was clicked.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.CmpLayer1View;

public final class CmpLayer1ClickListener implements View.OnClickListener {
    public final CmpLayer1View layer1View;

    public CmpLayer1ClickListener(CmpLayer1View layer1View) {
        this.layer1View = layer1View;
    }

    @Override
    public final void onClick(View view) {
        layer1View.submitConsent();
    }
}

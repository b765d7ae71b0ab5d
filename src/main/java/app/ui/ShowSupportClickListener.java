/*
 * Click listener that calls showSupport on the HFSdk singleton, whichever view it is attached to.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.HFSdk;

public final class ShowSupportClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        HFSdk.getInstance().showSupport();
    }
}

/*
 * Calls showSupport on the HFSdk instance for every tap, with no rapid-click filtering.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.HFSdk;

/** 点击打开客服 */
public final class SupportHeaderClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        HFSdk.getInstance().showSupport();
    }
}

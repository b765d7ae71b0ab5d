/*
 * Click handler held by a CmpLayer1View that opens the CmpLayer2View screen through
 * SdkViewLauncher.startScreen, passing false as the third flag.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.CmpLayer1View;
import com.norvovex.sdk.view.CmpLayer2View;
import account.ui.SdkViewLauncher;

public final class CmpLayer2OpenListener implements View.OnClickListener {
    public final CmpLayer1View view;

    public CmpLayer2OpenListener(CmpLayer1View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        SdkViewLauncher.startScreen(view, CmpLayer2View.class, false);
    }
}

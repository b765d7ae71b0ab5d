/*
 * Closes the CmpLayer2View on each tap. It applies no rapid-click filter and calls neither accept
 * nor reject first.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.CmpLayer2View;

/** 关闭 CmpLayer2View */
public final class CmpLayer2CloseListener implements View.OnClickListener {

    public final CmpLayer2View view;

    public CmpLayer2CloseListener(CmpLayer2View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.finish();
    }
}

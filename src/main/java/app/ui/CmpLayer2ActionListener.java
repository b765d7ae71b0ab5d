/*
 * Calls rejectAll on the CmpLayer2View for each tap. There is no rapid-click filter, so every tap
 * makes its own call.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.CmpLayer2View;

/** CmpLayer2View: rejectAll */
public final class CmpLayer2ActionListener implements View.OnClickListener {

    public final CmpLayer2View view;

    public CmpLayer2ActionListener(CmpLayer2View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.rejectAll();
    }
}

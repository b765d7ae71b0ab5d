/*
 * Shows a confirmation dialog over CmpLayer1View whose agree button goes to
 * CmpLayer1CancelListener and whose exit button goes to ExitDialogListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.CmpLayer1View;

public final class ShowExitDialogListener implements View.OnClickListener {
    public final CmpLayer1View view;

    public ShowExitDialogListener(CmpLayer1View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // setCancelable(false) keeps back presses and outside taps from closing it, so the user
        // must pick one of the two buttons.
        new AlertDialog.Builder(view)
                .setTitle(R.string.hf_txt_dialog_title)
                .setMessage(R.string.hf_txt_dialog_message)
                .setPositiveButton(R.string.hf_btn_agree, new CmpLayer1CancelListener(view))
                .setNegativeButton(R.string.hf_btn_exit, new ExitDialogListener(view))
                .setCancelable(false)
                .show();
    }
}

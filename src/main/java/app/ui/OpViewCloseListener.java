/*
 * Close-button handler for the payment option screen. It passes the clicked view's id to
 * PaymentManager as the chosen payment method, then finishes the screen.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.OpView;

import app.executor.ClickThrottle;
import payment.PaymentManager;

public final class OpViewCloseListener implements View.OnClickListener {
    public final OpView opView;

    public OpViewCloseListener(OpView opView) {
        this.opView = opView;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        // The flag is set before finish(), so it is already true when the screen's closing code
        // runs.
        this.opView.skipCleanup = true;
        PaymentManager.getInstance().selectPaymentMethod(v.getId());
        this.opView.finish();
    }
}

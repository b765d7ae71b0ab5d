/*
 * Closes OpView from its close button. It marks the activity keepAlive, records an analytics event
 * with no parameters, tells PaymentManager that the payment was closed and finishes the activity.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.view.OpView;

import app.analytics.AnalyticsManager;
import payment.PaymentManager;

// OpView 닫기 버튼 클릭 → 결제 종료.
public final class OpViewExitListener implements View.OnClickListener {
    public final OpView opView;
    public OpViewExitListener(OpView opView) { this.opView = opView; }
    @Override public void onClick(View view) {
        OpView activity = this.opView;
        int REQUEST_ID = OpView.NO_FLAGS;
        // The flag is set before finish() so that it is already true when the activity tears down.
        activity.keepAlive = true;
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), null);
        PaymentManager.getInstance().notifyPaymentClosed();
        activity.finish();
    }
}

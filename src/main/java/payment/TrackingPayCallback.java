/*
 * Wraps a PayCallback to track one payment on the PaymentManager session. Launch sets the
 * session's officialEnabled flag and records an analytics event. Each end event passes this
 * wrapper to session.clearOrderIfCallback, and a close records a second event only when the flag
 * is set. Every event is then forwarded to the wrapped callback, if there is one.
 */
package payment;

import app.analytics.AnalyticsManager;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

/**
 * 支付回调包装器（追踪回调生命周期）
 */
public final class TrackingPayCallback implements HFSdkCallbacks.PayCallback {

    public final HFSdkCallbacks.PayCallback callback;
    public final PaymentManager session;

    public TrackingPayCallback(PaymentManager session, HFSdkCallbacks.PayCallback callback) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public void onPaymentLaunched(String referenceId) {
        // The flag lives on the session, so it is shared with any other wrapper on that session
        // and is never reset in this class.
        session.officialEnabled = true;
        AnalyticsManager.getInstance().trackEvent(
            StringDecoder.decrypt("", ""), null);
        if (callback != null) callback.onPaymentLaunched(referenceId);
    }

    @Override
    public void onPaymentSuccess(String orderId) {
        // The session call runs before the wrapped callback is notified, in the same order for
        // fail, error and close.
        session.clearOrderIfCallback(this);
        if (callback != null) callback.onPaymentSuccess(orderId);
    }

    @Override
    public void onPaymentFail(SdkException error) {
        session.clearOrderIfCallback(this);
        if (callback != null) callback.onPaymentFail(error);
    }

    @Override
    public void onPaymentError(SdkException error) {
        session.clearOrderIfCallback(this);
        if (callback != null) callback.onPaymentError(error);
    }

    @Override
    public void onPaymentClose(String referenceId) {
        // The close event is recorded only after some launch has set the flag. Since the flag is
        // never cleared here, a launch from an earlier payment on the same session also counts.
        if (session.officialEnabled) {
            AnalyticsManager.getInstance().trackEvent(
                StringDecoder.decrypt("", ""), null);
        }
        session.clearOrderIfCallback(this);
        if (callback != null) callback.onPaymentClose(referenceId);
    }
}

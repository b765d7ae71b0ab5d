/*
 * Wraps a PayCallback so the payment proxy activity closes once a payment ends. Success, fail,
 * error and close are each forwarded to the wrapped callback first, and then the session schedules
 * finishing the activity after a delay of 500. The launch event only forwards and leaves the
 * activity open.
 */
package payment;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.payment.PaymentProxyActivity;

/**
 * 延迟销毁回调包装器
 */
public final class PaymentDismissCallback implements HFSdkCallbacks.PayCallback {

    /**
     * May be null, in which case end events only schedule the finish.
     */
    public final HFSdkCallbacks.PayCallback callback;
    public final PaymentProxyActivity activity;
    public final PaymentManager session;

    public PaymentDismissCallback(PaymentManager session, HFSdkCallbacks.PayCallback callback, PaymentProxyActivity activity) {
        this.callback = callback;
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void onPaymentSuccess(String orderId) {
        if (callback != null) callback.onPaymentSuccess(orderId);
        // The wrapped callback is notified before the finish is scheduled, so it hears the result
        // while the activity still exists.
        session.scheduleFinishActivity(activity, 500L);
    }

    @Override
    public void onPaymentFail(SdkException error) {
        if (callback != null) callback.onPaymentFail(error);
        session.scheduleFinishActivity(activity, 500L);
    }

    @Override
    public void onPaymentError(SdkException error) {
        if (callback != null) callback.onPaymentError(error);
        session.scheduleFinishActivity(activity, 500L);
    }

    @Override
    public void onPaymentLaunched(String referenceId) {
        // No finish is scheduled here, because the payment is still under way after launch.
        if (callback != null) callback.onPaymentLaunched(referenceId);
    }

    @Override
    public void onPaymentClose(String referenceId) {
        if (callback != null) callback.onPaymentClose(referenceId);
        // A close also finishes the activity, just as the three result events do.
        session.scheduleFinishActivity(activity, 500L);
    }
}

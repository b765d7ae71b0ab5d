/*
 * Turns the server's reply to an order confirmation into a PayCallback outcome. A missing order
 * counts as a parse error; error code zero runs the post-confirmation action and then reports
 * success; any other code is shown as a toast and reported as a payment failure. Transport errors
 * are forwarded unchanged.
 */
package pay;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.ServerOrder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class OrderConfirmCallback implements HFSdkCallbacks.HttpCallback<ServerOrder> {
    public final PurchaseConfirmTask task;
    /**
     * Runs before success is reported; may be null.
     */
    public final Runnable onConfirmed;

    public OrderConfirmCallback(PurchaseConfirmTask task, Runnable onConfirmed) {
        this.task = task;
        this.onConfirmed = onConfirmed;
    }

    @Override
    public final void onSuccess(ServerOrder serverOrder) {
        SdkLogger.log(LogLevel.INFO, task.tag, StringDecoder.decrypt("", ""));
        if (serverOrder == null) {
            SdkLogger.log(LogLevel.ERROR, task.tag, StringDecoder.decrypt("", ""));
            if (task.callback != null) {
                task.callback.onPaymentError(
                        SdkException.create(SdkException.ErrorCode.NETWORK_PARSE_ERROR, StringDecoder.decrypt("", ""))
                );
            }
            return;
        }
        
        if (serverOrder.getErrorCode() == 0) {
            SdkLogger.log(LogLevel.INFO, task.tag, StringDecoder.decrypt("", ""));
            // A throw from onConfirmed skips the success report and becomes a PAYMENT_ERROR. A
            // throw from onPaymentSuccess also lands here, so the caller then gets an error
            // callback after the success call.
            try {
                if (onConfirmed != null) {
                    onConfirmed.run();
                }
                if (task.callback != null) {
                    task.callback.onPaymentSuccess(StringDecoder.decrypt("", ""));
                }
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, task.tag, 
                        com.norvovex.sdk.ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
                if (task.callback != null) {
                    task.callback.onPaymentError(
                            SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR, StringDecoder.decrypt("", ""), e)
                    );
                }
            }
        } else {
            SdkLogger.log(LogLevel.ERROR, task.tag, 
                    StringDecoder.decrypt("", "") + serverOrder.getErrorMessage());
            if (task.callback != null) {
                // The toast is shown only when a callback is set.
                Toaster.show(serverOrder.getErrorMessage());
                task.callback.onPaymentFail(
                        SdkException.create(SdkException.ErrorCode.PAYMENT_ERROR, 
                                serverOrder.getErrorMessage() != null ? serverOrder.getErrorMessage() : StringDecoder.decrypt("", ""))
                );
            }
        }
    }

    @Override
    public final void onError(SdkException sdkException) {
        SdkLogger.log(LogLevel.ERROR, task.tag, StringDecoder.decrypt("", "") + sdkException.getMessage());
        if (task.callback != null) {
            task.callback.onPaymentError(sdkException);
        }
    }
}

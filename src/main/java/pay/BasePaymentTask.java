/*
 * Holds what every payment task shares: the payer's callback, the retry settings, and a log tag
 * taken from the runtime class name, such as PurchaseConfirmTask.
 */
package pay;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.network.NonNegativeInt;

public abstract class BasePaymentTask {
    
    public final HFSdkCallbacks.PayCallback callback;
    public final NonNegativeInt retryConfig;
    public final String tag = getClass().getSimpleName();

    public BasePaymentTask(HFSdkCallbacks.PayCallback callback, NonNegativeInt retryConfig) {
        this.callback = callback;
        this.retryConfig = retryConfig;
    }
}

package consent;

import com.norvovex.sdk.HFSdkCallbacks;

/**
 * Consent provider that ConsentManager creates, initializes, and then checks through isEnabled.
 */
public interface ConsentService {
    void initialize();

    boolean isEnabled();

    void release();

    void setCallback(HFSdkCallbacks.ConsentCallback callback);

    void setServiceMode(int mode);
}

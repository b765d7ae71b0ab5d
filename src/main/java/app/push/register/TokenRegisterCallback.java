/*
 * Finishes one token registration request for a PushRegistrar, identified by the key the request
 * was sent with. Both outcomes clear the registrar's pending key under its lock, but only while
 * that key still equals this one, so a newer request's claim stays in place. Success also records
 * the key as registered, so later calls with the same values are skipped. After a failure,
 * registeredKey is unchanged, so the same key can be sent again.
 */
package app.push.register;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

public final class TokenRegisterCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {
    public final PushRegistrar owner;

    public final String key;

    public TokenRegisterCallback(PushRegistrar pushRegistrar, String key) {
        this.owner = pushRegistrar;
        this.key = key;
    }

    @Override
    public final void onError(SdkException sdkException) {
        PushRegistrar pushRegistrar = this.owner;
        synchronized (pushRegistrar) {
            if (this.key.equals(pushRegistrar.pendingRegistrationKey)) {
                pushRegistrar.pendingRegistrationKey = "";
            }
            return;
        }
    }

    @Override
    public final void onSuccess(UserInfo userInfo) {
        PushRegistrar pushRegistrar = this.owner;
        synchronized (pushRegistrar) {
            if (this.key.equals(pushRegistrar.pendingRegistrationKey)) {
                pushRegistrar.pendingRegistrationKey = "";
            }
            pushRegistrar.registeredKey = this.key;
            return;
        }
    }
}

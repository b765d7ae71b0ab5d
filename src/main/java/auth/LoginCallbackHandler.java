/*
 * Relays the backend login result for a GoogleSignInHandler. On success it first records the user
 * with AuthManagerImpl and then notifies the handler's current callback; errors are only
 * forwarded. Both paths skip the callback when it is null.
 */
package auth;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

/**
 * Google 登录结果处理：通知登录管理器并转发回调
 */
public final class LoginCallbackHandler implements HFSdkCallbacks.LoginCallback {

    public final GoogleSignInHandler signIn;

    public LoginCallbackHandler(GoogleSignInHandler signIn) {
        this.signIn = signIn;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        AuthManagerImpl.getInstance().handleLoginSuccess(userInfo);
        if (signIn.callback != null) {
            signIn.callback.onSuccess(userInfo);
        }
    }

    @Override
    public void onError(SdkException e) {
        if (signIn.callback != null) {
            signIn.callback.onError(e);
        }
    }
}

/*
 * Completes a QuickLogin attempt started by login. It first clears loginInProgress and the loading
 * dialog in every case. Then it either records the user, notifies the caller and runs post-login
 * tasks, or reports the failure. A returned user without an id is reported as an authentication
 * error.
 */
package auth;

import static com.norvovex.sdk.StringDecoder.decrypt;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

/**
 * 登录回调实现
 */
public final class SimpleLoginCallback implements HFSdkCallbacks.LoginCallback {

    public final AuthManagerImpl authManager;

    public SimpleLoginCallback(AuthManagerImpl authManager) {
        this.authManager = authManager;
    }

    @Override
    public void onSuccess(UserInfo user) {
        authManager.loginInProgress.set(false);
        AuthManagerImpl.hideDialog();

        if (AuthManagerImpl.isInvalidUser(user)) {
            authManager.notifyLoginFailure(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR, decrypt("", "")));
            return;
        }
        boolean success = authManager.updateCurrentUser(user);
        // Notification comes before the post-login tasks, so the caller sees success before the
        // menu, analytics and push are set up.
        authManager.notifyLoginSuccess(user);
        authManager.runPostLoginTasks(success);
    }

    @Override
    public void onError(SdkException error) {
        authManager.loginInProgress.set(false);
        AuthManagerImpl.hideDialog();
        authManager.notifyLoginFailure(error);
    }
}

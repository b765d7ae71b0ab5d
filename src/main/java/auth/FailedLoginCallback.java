/*
 * Finishes the plain login that follows a timed-out registration, keeping the original timeout
 * error. Success mirrors RetryingLoginCallback: it records the user, notifies once, runs
 * post-login tasks and opens the account save view with the generated credentials. Every failure,
 * including a user without an id, reports the stored timeout error rather than the login's own
 * error.
 */
package auth;

import static com.norvovex.sdk.StringDecoder.decrypt;

import android.app.Activity;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

import account.ui.SdkViewLauncher;
import app.executor.LogLevel;
import app.executor.SdkLogger;

/**
 * 登录失败回调（带原始异常）
 */
public final class FailedLoginCallback implements HFSdkCallbacks.LoginCallback {

    public final SdkException error;
    public final AuthManagerImpl authManager;
    public final Activity activity;
    public final String userName;
    public final String password;
    public final boolean showFloat;

    public FailedLoginCallback(AuthManagerImpl authManager, SdkException error, Activity activity, String userName, String password, boolean showFloat) {
        this.authManager = authManager;
        this.error = error;
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.showFloat = showFloat;
    }

    @Override
    public void onSuccess(UserInfo user) {
        authManager.loginInProgress.set(false);
        AuthManagerImpl.hideDialog();
        // Clears retries so the next attempt starts its count at zero.
        authManager.retryCount.set(0);

        if (AuthManagerImpl.isInvalidUser(user)) {
            SdkLogger.log(LogLevel.ERROR, decrypt("", ""), decrypt("", ""));
            authManager.notifyLoginFailure(error);
            return;
        }
        boolean success = authManager.updateCurrentUser(user);
        authManager.notifyLoginSuccess(user);
        authManager.runPostLoginTasks(success);

        AuthManagerImpl.runSafely(decrypt("", ""), () -> SdkViewLauncher.getInstance().startAccountSaveView(activity, userName, password));

        // showFloat carries startLoginFlow's hideViewAfterSuccess flag. When it is true, the
        // activity is finished after the save view is started.
        if (showFloat) {
            AuthManagerImpl.runSafely(decrypt("", ""), () -> SdkViewLauncher.finishActivity(activity));
        }
    }

    @Override
    public void onError(SdkException error) {
        authManager.loginInProgress.set(false);
        AuthManagerImpl.hideDialog();
        SdkLogger.log(LogLevel.WARN, decrypt("", ""), MessageBuilder.buildMessage("", "", new StringBuilder().append(decrypt("", "")).append(error.getMessage())));
        // The login's own error is only logged.
        authManager.notifyLoginFailure(this.error);
    }
}

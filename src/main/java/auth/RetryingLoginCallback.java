/*
 * Receives the result of a random-account registration from startLoginFlow. On success it records
 * the user, notifies the caller once, runs post-login tasks and opens the account save view with
 * the generated credentials. On failure it re-registers for API error 28, tries a plain login with
 * the same credentials on a network timeout, and otherwise reports the error.
 */
package auth;

import static com.norvovex.sdk.StringDecoder.decrypt;

import android.app.Activity;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.network.LoginRequest;

import account.ui.SdkViewLauncher;
import app.executor.LogLevel;
import app.executor.SdkLogger;

/**
 * 带重试机制的注册回调
 */
public final class RetryingLoginCallback implements HFSdkCallbacks.LoginCallback {

    public final AuthManagerImpl authManager;
    public final Activity activity;
    public final String userName;
    public final String password;
    public final boolean showFloat;

    public RetryingLoginCallback(AuthManagerImpl authManager, Activity activity, String userName, String password, boolean showFloat) {
        this.authManager = authManager;
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.showFloat = showFloat;
    }

    @Override
    public void onSuccess(UserInfo user) {
        authManager.loginInProgress.set(false);
        AuthManagerImpl.hideDialog();
        // Retries are counted per attempt, so the counter is cleared once registration succeeds.
        authManager.retryCount.set(0);

        if (AuthManagerImpl.isInvalidUser(user)) {
            authManager.notifyLoginFailure(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR, decrypt("", "")));
            return;
        }
        boolean success = authManager.updateCurrentUser(user);
        authManager.notifyLoginSuccess(user);
        authManager.runPostLoginTasks(success);

        AuthManagerImpl.runSafely(decrypt("", ""), () -> SdkViewLauncher.getInstance().startAccountSaveView(activity, userName, password));

        if (showFloat) {
            AuthManagerImpl.runSafely(decrypt("", ""), () -> SdkViewLauncher.finishActivity(activity));
        }
    }

    @Override
    public void onError(SdkException error) {
        // API error 28 triggers a retry with fresh credentials: attempts 1, 2 and 3 re-register,
        // and the fourth failure (attempt 4) ends the flow. During retries loginInProgress stays
        // set and the dialog stays up.
        if (error != null && error.hasApiErrorCode() && error.getApiErrorCode() == 28) {
            int attempt = authManager.retryCount.incrementAndGet();
            if (attempt <= 3) {
                SdkLogger.log(LogLevel.INFO, decrypt("", ""), decrypt("", "") + attempt + decrypt("", "") + "3");
                authManager.startLoginFlow(activity, showFloat);
                return;
            }
            authManager.loginInProgress.set(false);
            AuthManagerImpl.hideDialog();
            SdkLogger.log(LogLevel.ERROR, decrypt("", ""), decrypt("", ""));
            authManager.notifyLoginFailure(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR, decrypt("", "")));
        } else if (error != null && error.getErrorCode() == SdkException.ErrorCode.NETWORK_TIMEOUT) {
            SdkLogger.log(LogLevel.WARN, AuthManagerImpl.TAG, decrypt("", ""));
            new LoginRequest(activity, new FailedLoginCallback(authManager, error, activity, userName, password, showFloat), false, null).login(userName, password);
        } else {
            // A null error also lands here and is passed to the caller unchanged.
            authManager.loginInProgress.set(false);
            AuthManagerImpl.hideDialog();
            authManager.notifyLoginFailure(error);
        }
    }
}

/*
 * Receives the asynchronous outcome of the Credential Manager request that
 * GoogleSignInHandler.signIn starts. A successful response goes straight back to that handler for
 * token extraction. A failure is logged and, when the handler still holds a login callback, is
 * reported to that callback on the main thread as an authentication error carrying the exception
 * message.
 */
package auth;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.ThreadHelper;

/**
 * Google 登录回调处理
 */
public final class GoogleCredentialCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    /**
     * Shared handler whose callback field is read only when an error arrives, so it reflects the
     * most recent signIn call.
     */
    public final GoogleSignInHandler signIn;

    public GoogleCredentialCallback(GoogleSignInHandler signIn) {
        this.signIn = signIn;
    }

    @Override
    public void onResult(GetCredentialResponse response) {
        signIn.handleCredentialResponse(response);
    }

    @Override
    public void onError(GetCredentialException e) {
        String tag = StringDecoder.decrypt("", "");
        String message = StringDecoder.decrypt("", "") + e.getMessage();
        SdkLogger.log(LogLevel.ERROR, tag, message);
        if (signIn.callback != null) {
            ThreadHelper.runOnMainThread(() ->
                    signIn.callback.onError(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR,
                            StringDecoder.decrypt("", "") + e.getMessage()))
            );
        }
    }
}

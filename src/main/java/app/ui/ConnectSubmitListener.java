/*
 * Binds an email and password to the current user. After dropping rapid taps and validating the
 * ConnectView fields, it builds a parameter map and sends it through HttpExecutor's userBind call.
 * The map holds the entered credentials, data from UserStore's current user, the configured app id
 * and the device package name. The response goes to a UserLoginCallback that wraps the view
 * together with a login callback from AuthManagerImpl. Any failed check shows a toast and stops
 * before anything is sent.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.CallbackContext;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.UserLoginCallback;
import com.norvovex.sdk.view.ConnectView;

import app.executor.ClickThrottle;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.AuthManagerImpl;
import auth.SimpleLoginCallback;
import network.HttpExecutor;

import java.util.HashMap;

// ConnectView 이메일/비밀번호 계정 연동 버튼. 입력 유효성 검사 후 userBind 요청.
public final class ConnectSubmitListener implements View.OnClickListener {
    public final ConnectView connectView;

    public ConnectSubmitListener(ConnectView view) {
        this.connectView = view;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickThrottle reports as rapid are dropped before any validation or toast.
        if (ClickThrottle.isRapidClick()) {
            return;
        }

        // Validate input
        if (StringUtil.isBlank(this.connectView.emailText.getText().toString())) {
            Toaster.show(R.string.hf_txt_email_is_empty);
            return;
        }
        // The email must match the whole pattern returned by StringDecoder.decrypt, because
        // String.matches requires a full match and not a partial one.
        if (!this.connectView.emailText.getText().toString().matches(StringDecoder.decrypt("", ""))) {
            Toaster.show(R.string.hf_txt_email_error);
            return;
        }
        if (StringUtil.isBlank(this.connectView.newPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_passwrod_is_empty);
            return;
        }
        // The two password fields are compared exactly, with no trimming.
        if (!this.connectView.newPwdEdit.getText().toString().equals(this.connectView.confirmPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_password_not_same_tip);
            return;
        }
        if (StringUtil.isBlank(this.connectView.confirmPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_confirm_password_is_empty);
            return;
        }

        // The login callback and the view are bundled into the CallbackContext that
        // UserLoginCallback receives, so the bind result is reported through that same login
        // callback.
        SimpleLoginCallback callback = AuthManagerImpl.getInstance().createLoginCallback();
        CallbackContext callbackContext = new CallbackContext(connectView, callback);
        String[] credentials = new String[] {
                connectView.emailText.getText().toString(),
                connectView.newPwdEdit.getText().toString()
        };

        String email = credentials[0];
        String password = credentials[1];

        if (StringUtil.isBlank(email) || StringUtil.isBlank(password)) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""));
            // For blank credentials the error goes to the login callback only when no user is
            // logged in; otherwise it is just logged.
            if (!AuthManagerImpl.getInstance().loggedIn.get()) {
                callback.onError(
                        SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER,
                                StringDecoder.decrypt("", ""))
                );
            }
            return;
        }
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                LogTextBuilder.appendAll("", "", new StringBuilder(),
                        email)
        );

        // Build bind request with user info
        HashMap<String, String> params = new HashMap<>();

        // A null current user id is sent as an empty string rather than being left out.
        params.put(StringDecoder.decrypt("", ""),
                (UserStore.getInstance().currentUserId != null) ? UserStore.getInstance().currentUserId : "");
        params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        // This step expects UserStore to hold a current user, since the user's token is read from
        // it directly.
        params.put(StringDecoder.decrypt("", ""), UserStore.getInstance().getCurrentUser().getToken());
        params.put(StringDecoder.decrypt("", ""), UserStore.getInstance().getCurrentUser().getToken());
        params.put(StringDecoder.decrypt("", ""), email);
        params.put(StringDecoder.decrypt("", ""), password);
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());

        // Send via HttpExecutor
        UserLoginCallback httpCallback = new UserLoginCallback(callbackContext);
        HttpExecutor.execute(
                HttpExecutor.getApiService().userBind(params),
                httpCallback,
                null
        );
    }
}

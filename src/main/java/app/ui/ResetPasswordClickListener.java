/*
 * Handles the reset-password submit button. After a throttle check it validates the new and
 * confirmation passwords, showing a toast and stopping at the first failure. It then sends a reset
 * request carrying the app ID, account, reset token, new password and package name. The server
 * response goes to a LoginInfoCallback that wraps a ResetPasswordRequest. A blank account or token
 * is reported instead through the auth manager's login callback as an invalid-parameter error.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.network.LoginInfoCallback;
import com.norvovex.sdk.network.ResetPasswordRequest;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.view.ResetPassView;

import app.executor.ClickThrottle;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.AuthManagerImpl;
import auth.SimpleLoginCallback;
import network.HttpExecutor;

import java.util.HashMap;

public final class ResetPasswordClickListener implements View.OnClickListener {

    public final ResetPassView view;

    public ResetPasswordClickListener(ResetPassView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Returns before any validation or toast when ClickThrottle reports a rapid click.
        if (ClickThrottle.isRapidClick())return;
        // 1. 校验新密码非空
        if (StringUtil.isBlank(view.newPasswordInput.getText().toString())) {
            Toaster.show(R.string.hf_txt_new_password_is_empty);
            return;
        }

        // 2. 校验密码匹配正则
        if (!view.newPasswordInput.getText().toString().matches(StringDecoder.decrypt("", ""))) {
            Toaster.show(R.string.hf_txt_password_tip);
            return;
        }

        // 3. 校验两次密码是否一致
        if (!view.newPasswordInput.getText().toString().equals(view.confirmPasswordInput.getText().toString())) {
            Toaster.show(R.string.hf_txt_password_not_same_tip);
            return;
        }

        // 4. 校验确认密码非空
        if (StringUtil.isBlank(view.confirmPasswordInput.getText().toString())) {
            Toaster.show(R.string.hf_txt_confirm_password_is_empty);
            return;
        }

        // 创建结果回调
        SimpleLoginCallback callback = AuthManagerImpl.getInstance().createLoginCallback();

        // 创建重置密码请求
        ResetPasswordRequest request = new ResetPasswordRequest(view, callback);
        String account = view.userAccount;
        String token = view.resetToken;
        String newPassword = view.newPasswordInput.getText().toString();
        // newPassword was already checked above; here account and token from the view are also
        // required, and if any is blank control falls through to the error path.
        if (!StringUtil.isBlank(account) && !StringUtil.isBlank(token) && !StringUtil.isBlank(newPassword)) {
            SdkLogger.log(LogLevel.DEBUG, StringDecoder.decrypt("", ""),
                    LogTextBuilder.appendAll("", "", new StringBuilder(), account));
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
            params.put(StringDecoder.decrypt("", ""), account);
            params.put(StringDecoder.decrypt("", ""), token);
            params.put(StringDecoder.decrypt("", ""), newPassword);
            params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
            LoginInfoCallback responseCallback = new LoginInfoCallback(request);
            HttpExecutor.execute(HttpExecutor.getApiService().userResetPassword(params), responseCallback, null);
            return;
        }

        // 参数缺失：通过回调返回参数错误
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        // On this path the error goes only through the callback and no toast is shown.
        callback.onError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
    }
}

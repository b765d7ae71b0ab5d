/*
 * Handles the reply to a password reset token request for the ResetTokenCallback kept in
 * ResetPwdCallbackHolder. Network errors are only logged and shown as a toast, and never reach the
 * callback. A null body, a non-zero error code or a blank reset token goes to
 * NetworkUtils.handleLoginResult along with the callback. Only a reply carrying a non-blank token
 * reaches the callback's onSuccess.
 */
package com.norvovex.sdk.network;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

public final class ResetPwdCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    public final ResetPwdCallbackHolder holder;

    public ResetPwdCallback(ResetPwdCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(SdkException e) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + e.getMessage());
        Toaster.show(R.string.hf_txt_network_error);
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        if (userInfo == null) {
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), null, null, holder.callback, false);
            return;
        }

        // A reply with code 0 but a blank token still fails here, and unlike the null case the
        // UserInfo itself is passed on.
        if (userInfo.getErrorCode() != 0 || StringUtil.isBlank(userInfo.getResetPwdToken())) {
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), userInfo, null, holder.callback, false);
            return;
        }

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        holder.callback.onSuccess(userInfo);
    }
}

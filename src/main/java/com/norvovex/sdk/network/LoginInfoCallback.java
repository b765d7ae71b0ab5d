/*
 * Handles a response that yields UserInfo, using the context and callback carried by a
 * ResetPasswordRequest. A response with error code 0 and a non-blank user ID counts as success:
 * the user is saved to UserStore, the callback is told, and the activity for the context is
 * finished. Any other response, null included, goes to NetworkUtils.handleLoginResult, which logs,
 * may toast and reports an error. Transport errors are logged and forwarded unchanged.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

import account.ui.SdkViewLauncher;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

/**
 * 登录信息回调
 * 监听登录请求的回调事件
 */
public final class LoginInfoCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    public final ResetPasswordRequest request;

    public LoginInfoCallback(ResetPasswordRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));

        if (userInfo != null) {
            if (userInfo.getErrorCode() == 0 && !StringUtil.isBlank(userInfo.getUserId())) {
                SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("", "") + userInfo.getUserId());
                // Saving happens before the callback, so code run from the callback's onSuccess
                // already finds the new user in UserStore.
                UserStore.getInstance().saveUser(userInfo);
                request.callback.onSuccess(userInfo);
                SdkViewLauncher.finishActivity(request.context);
                return;
            }
            // Passing false means a toast is shown even for error code 28.
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""),
                    userInfo, request.context, request.callback, false);
        } else {
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""),
                    null, request.context, request.callback, false);
        }
    }

    @Override
    public void onError(SdkException exception) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + exception.getMessage());
        request.callback.onError(exception);
    }

}

/*
 * Adapts an HTTP user-info reply to the TokenRegisterCallback kept in a CallbackHolder. A non-null
 * UserInfo with error code 0 is forwarded to onSuccess, and anything else becomes a
 * NETWORK_SERVER_ERROR SdkException passed to onError. Errors reported by the HTTP layer are
 * forwarded as they are.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;

/**
 * 获取用户账号回调
 */
public final class UserInfoCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    public final CallbackHolder holder;

    public UserInfoCallback(CallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(UserInfo info) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));

        if (info != null && info.getErrorCode() == 0) {
            holder.callback.onSuccess(info);
        } else {
            // Falls back to a fixed decoded message when info is null or carries no message, so
            // the error always has text.
            String errorMessage = (info != null && info.getErrorMessage() != null)
                ? info.getErrorMessage()
                : StringDecoder.decrypt("", "");
            SdkException error = SdkException.create(SdkException.ErrorCode.NETWORK_SERVER_ERROR, errorMessage);
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), LogTextBuilder.appendAll("", "", new StringBuilder(), errorMessage));
            holder.callback.onError(error);
        }
    }

    @Override
    public void onError(SdkException e) {
        // The exception is passed through unchanged, keeping its original error code instead of
        // being rewrapped.
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + e.getMessage());
        holder.callback.onError(e);
    }
}

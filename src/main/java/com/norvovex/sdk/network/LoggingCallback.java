/*
 * Logs the outcome of a UserInfo request and does nothing else. Errors are logged with their
 * message, and successes are logged without inspecting the body, so neither a null body nor a
 * non-zero error code is reported to anyone.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class LoggingCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    @Override
    public void onError(SdkException e) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + e.getMessage());
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
    }
}

/*
 * Handles the reply to the app init request. A non-null AppInfo with error code 0 is stored in the
 * network config and reported as success through the holder's resultHandler. A network error, a
 * null body or a non-zero code is logged and turned into an SdkException on that same handler, so
 * each reply leads to exactly one handler call.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class AppInitCallback implements HFSdkCallbacks.HttpCallback<AppInfo> {

    public final UserInitializer holder;

    public AppInitCallback(UserInitializer holder) {
        this.holder = holder;
    }

    @Override
    public void onError(SdkException e) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + e.getMessage());
        holder.resultHandler.onError(e);
    }

    @Override
    public void onSuccess(AppInfo appInfo) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        if (appInfo == null) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            SdkException e = SdkException.create(SdkException.ErrorCode.NETWORK_PARSE_ERROR, StringDecoder.decrypt("", ""));
            holder.resultHandler.onError(e);
            return;
        }

        // Zero marks success. Any other code becomes INITIALIZATION_ERROR, which carries the
        // server's message when it is present and a fixed text when it is null.
        if (appInfo.getErrorCode() == 0) {
            NetworkUtils.getConfig().setSdkInfo(appInfo);
            holder.resultHandler.onSuccess(StringDecoder.decrypt("", ""));
        } else {
            SdkException e = SdkException.create(SdkException.ErrorCode.INITIALIZATION_ERROR, appInfo.getErrorMessage() != null ? appInfo.getErrorMessage() : StringDecoder.decrypt("", ""));
            holder.resultHandler.onError(e);
        }
    }
}

/*
 * Handles the reply to a login request. It reports to the SimpleLoginCallback in CallbackContext
 * only while AuthManagerImpl's loggedIn flag is false, so an already logged-in session gets no
 * second callback. A valid reply, meaning error code 0 and a non-blank user id, is stored through
 * UserStore before the callback runs. SdkViewLauncher.finishActivity is then called with the held
 * context.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import account.ui.SdkViewLauncher;
import auth.AuthManagerImpl;
import auth.SimpleLoginCallback;

public final class UserLoginCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    public final CallbackContext holder;

    public UserLoginCallback(CallbackContext holder) {
        this.holder = holder;
    }

    @Override
    public void onError(SdkException e) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + e.getMessage());
        if (!AuthManagerImpl.getInstance().loggedIn.get()) {
            holder.callback.onError(e);
        }
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        if (userInfo == null) {
            // When the session is already logged in, null is passed as the callback, so
            // handleLoginResult still gets the context but has no callback to notify.
            SimpleLoginCallback call = !AuthManagerImpl.getInstance().loggedIn.get() ? holder.callback : null;
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), null, holder.context, call, false);
            return;
        }

        if (userInfo.getErrorCode() != 0 || StringUtil.isBlank(userInfo.getUserId())) {
            SimpleLoginCallback call = !AuthManagerImpl.getInstance().loggedIn.get() ? holder.callback : null;
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), userInfo, holder.context, call, false);
            return;
        }

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + userInfo.getUserId());
        UserStore.getInstance().setUserFlag(userInfo, false);
        if (!AuthManagerImpl.getInstance().loggedIn.get()) {
            holder.callback.onSuccess(userInfo);
        }
        // This runs even when the callback was skipped, so finishActivity is reached on every
        // valid reply.
        SdkViewLauncher.finishActivity(holder.context);
    }
}

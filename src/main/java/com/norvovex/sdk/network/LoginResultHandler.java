/*
 * Handles a login response like LoginRequestCallback, but checks the logged-in flag of
 * AuthManagerImpl to decide whether the PendingLogin callback hears the outcome. A rejected or
 * missing user goes to NetworkUtils.handleLoginResult, with a null callback when already logged
 * in. An accepted user is always saved and the pending context's activity is always finished,
 * while onSuccess fires only when not logged in.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

import auth.AuthManagerImpl;
import auth.SimpleLoginCallback;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import account.ui.SdkViewLauncher;

/**
 * 登录结果处理器，处理登录请求的成功和失败回调。
 * 已登录时不再调用登录回调。
 */
public final class LoginResultHandler implements HFSdkCallbacks.HttpCallback<UserInfo> {
    public final PendingLogin pending;

    public LoginResultHandler(PendingLogin pending) {
        this.pending = pending;
    }

    @Override
    public void onSuccess(UserInfo user) {

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                StringDecoder.decrypt("", ""));

        if (user != null) {
            // 检查登录是否成功
            if (user.getErrorCode() != 0 || StringUtil.isBlank(user.getUserId())) {
                // 已登录时不传入回调
                SimpleLoginCallback callback = AuthManagerImpl.getInstance().loggedIn.get() ? null : pending.callback;
                // Either condition alone rejects the response; for example, errorCode 0 with a
                // blank user id still takes this path.
                NetworkUtils.handleLoginResult(
                    StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""),
                    user,
                    pending.context,
                    callback,
                    false
                );
                return;
            }

            // 保存用户信息到本地存储
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""));
            // Saving happens before the flag is read and whatever its value, so a repeat login
            // while already logged in still passes the new user to UserStore.
            UserStore.getInstance().saveUser(user);

            if (!AuthManagerImpl.getInstance().loggedIn.get()) {
                pending.callback.onSuccess(user);
            }

            // 关闭Activity
            SdkViewLauncher.finishActivity(pending.context);
        } else {
            // 已登录时不传入回调
            SimpleLoginCallback callback = AuthManagerImpl.getInstance().loggedIn.get() ? null : pending.callback;
            NetworkUtils.handleLoginResult(
                    StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""),
                    null,
                    pending.context,
                    callback,
                    false);
        }
    }

    @Override
    public void onError(SdkException error) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""),
                StringDecoder.decrypt("", "") + error.getMessage());

        // Errors follow the same rule: while logged in they are only logged, and the pending
        // callback is not called.
        if (!AuthManagerImpl.getInstance().loggedIn.get()) {
            pending.callback.onError(error);
        }
    }

}

/*
 * Turns the HTTP response to a LoginRequest into the caller's outcome. A response with a non-zero
 * error code or a blank user id, or with no body at all, goes to NetworkUtils.handleLoginResult. A
 * valid user is stored in UserStore and passed to the caller's onSuccess, and the activity is
 * finished when requested. Transport errors go straight to the caller's onError.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

import app.executor.StringUtil;
import account.ui.SdkViewLauncher;

/**
 * 登录请求回调，处理HTTP请求的成功和失败回调。
 */
public final class LoginRequestCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {
    /** 登录请求参数 */
    public final LoginRequest loginRequest;

    /**
     * 构造函数
     * @param loginRequest 登录请求参数
     */
    public LoginRequestCallback(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
    }

    /**
     * 请求成功回调
     * @param result 请求结果（用户信息）
     */
    @Override
    public void onSuccess(UserInfo user) {
        // A null user skips the checks and takes the else branch, which hands null instead of the
        // user to the same result handler.
        if (user != null) {
            // 检查登录是否成功
            if (user.getErrorCode() != 0 ||
                    StringUtil.isBlank(user.getUserId())) {
                NetworkUtils.handleLoginResult(
                        StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("", ""),
                        user,
                        loginRequest.context,
                        loginRequest.callback,
                        false);
                // Returning keeps a rejected user out of UserStore and leaves the activity open.
                return;
            }
            // 保存用户信息到本地存储
            UserStore.getInstance().saveUser(user);
            // 调用登录回调的成功方法
            loginRequest.callback.onSuccess(user);
            // 根据配置决定是否关闭Activity
            if (loginRequest.clearOnSuccess) {
                // The activity is closed only after the user is saved and the caller notified.
                SdkViewLauncher.finishActivity(loginRequest.context);
            }
        } else {
            // 处理登录失败
            NetworkUtils.handleLoginResult(
                    StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""),
                    null,
                    loginRequest.context,
                    loginRequest.callback,
                    false);
        }
    }

    /**
     * 请求失败回调
     * @param error 错误异常
     */
    @Override
    public void onError(SdkException error) {
        // 调用登录回调的错误方法
        loginRequest.callback.onError(error);
    }
}

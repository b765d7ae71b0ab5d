/*
 * Validates a username and password and builds a login form from them, the configured app id and
 * the device package name. The form is sent through HttpExecutor with a LoginRequestCallback that
 * points back at this object. That callback reads the context, caller callback and
 * close-on-success flag stored here when the response arrives. The retry config is handed straight
 * to the executor.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import java.util.HashMap;

import network.HttpExecutor;
import app.executor.StringUtil;

/**
 * 登录请求参数，封装登录所需的上下文、回调和配置。
 */
public final class LoginRequest {
    /** 上下文 */
    public final Context context;
    /** 登录回调 */
    public final HFSdkCallbacks.LoginCallback callback;
    /** 成功后是否关闭Activity */
    public final boolean clearOnSuccess;
    /** 登录参数回调 */
    public final NonNegativeInt retryConfig;

    /**
     * 构造函数
     * @param context 上下文
     * @param callback 登录回调
     * @param clearOnSuccess 成功后是否关闭Activity
     * @param loginParams 登录参数
     */
    public LoginRequest(Context context, HFSdkCallbacks.LoginCallback callback, boolean clearOnSuccess, NonNegativeInt retryConfig) {
        this.context = context;
        this.callback = callback;
        this.clearOnSuccess = clearOnSuccess;
        // retryConfig is passed unchanged to HttpExecutor.execute in login; nothing else in this
        // class reads it.
        this.retryConfig = retryConfig;
    }

    /**
     * 执行用户登录请求。
     * 该方法验证登录凭证，构建请求参数并发送登录请求。
     *
     * @param credentials 登录凭证
     *                    credentials[0] 表示用户名
     *                    credentials[1] 表示密码
     */
    public final void login(String... credentials) {
        // At least two arguments are required, otherwise an ArrayIndexOutOfBoundsException is
        // thrown before any callback runs; arguments after the second are ignored.
        String username = credentials[0];
        String password = credentials[1];

        // 验证用户名
        if (StringUtil.isBlank(username)) {
            // 创建异常返回给调用者
            SdkException error = SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            // 调用登录回调的错误方法
            callback.onError(error);
            // Returning here means a blank username is reported once through the caller's callback
            // and no request is sent; the password is checked only after the username passes.
            return;
        }
        // 验证密码
        if (StringUtil.isBlank(password)) {
            // 创建异常返回给调用者
            SdkException error = SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            // 调用登录回调的错误方法
            callback.onError(error);
            // Once both checks pass, the form gets four entries (username, password, configured
            // app id, package name). It is sent with a LoginRequestCallback wrapping this request,
            // so the response reaches the same caller callback and context.
            return;
        }


        // 构建请求参数Map
        HashMap<String, String> userPassword = new HashMap<>();
        // 添加用户名参数
        userPassword.put(StringDecoder.decrypt("", ""), username);
        // 添加密码参数
        userPassword.put(StringDecoder.decrypt("", ""), password);
        // 添加应用 ID 参数
        userPassword.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        // 添加包名参数
        userPassword.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());

        // 执行网络请求
        LoginRequestCallback loginCallback = new LoginRequestCallback(this);
        // 执行登录请求
        HttpExecutor.execute(HttpExecutor.getApiService().userLogin(userPassword), loginCallback, retryConfig);
    }
}

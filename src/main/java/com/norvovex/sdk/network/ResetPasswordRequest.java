/*
 * Holds the Context and SimpleLoginCallback that LoginInfoCallback uses to finish the activity and
 * report the login outcome.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import auth.SimpleLoginCallback;

/**
 * 登录请求参数封装
 * 持有登录请求的上下文和回调接口
 */
public final class ResetPasswordRequest {

    public final Context context;
    public final SimpleLoginCallback callback;

    public ResetPasswordRequest(Context context, SimpleLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

}

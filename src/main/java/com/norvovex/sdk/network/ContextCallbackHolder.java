/*
 * Bundles a Context and a LoginCallbackHandler that LoginResultCallback reads to report a login
 * outcome and to close the screen that started it.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import auth.LoginCallbackHandler;

/**
 * 统一上下文和回调持有者
 * 持有登录请求所需的上下文和回调接口
 */
public final class ContextCallbackHolder {

    public final Context context;
    public final LoginCallbackHandler callback;

    public ContextCallbackHolder(Context context, LoginCallbackHandler callback, NonNegativeInt retryConfig) {
        this.context = context;
        this.callback = callback;
    }

}

/*
 * Pairs the context and callback that LoginResultHandler reads when it finishes the activity and
 * reports a login outcome.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import auth.SimpleLoginCallback;

/**
 * 待处理的登录数据，保存登录请求的上下文和回调。
 */
public final class PendingLogin {
    public final Context context;
    public final SimpleLoginCallback callback;

    public PendingLogin(Context context, SimpleLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}

/*
 * Wraps the token-register callback that UserInfoCallback passes user-info results and errors to.
 */
package com.norvovex.sdk.network;

import app.push.register.TokenRegisterCallback;

/**
 * 回调持有者
 */
public final class CallbackHolder {
    public final TokenRegisterCallback callback;

    public CallbackHolder(TokenRegisterCallback callback, NonNegativeInt retryConfig) {
        this.callback = callback;
    }
}

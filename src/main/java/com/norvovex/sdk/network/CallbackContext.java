/*
 * Bundles the Android context and the login callback that UserLoginCallback needs, so one object
 * reaches its constructor.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import auth.SimpleLoginCallback;

public final class CallbackContext {
    public final Context context;
    public final SimpleLoginCallback callback;

    public CallbackContext(Context context, SimpleLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}

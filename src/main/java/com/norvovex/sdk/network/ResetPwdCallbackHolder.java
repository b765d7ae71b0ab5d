/*
 * Holds the ResetTokenCallback that ResetPwdCallback reports its results to.
 */
package com.norvovex.sdk.network;

import app.ui.ResetTokenCallback;

public final class ResetPwdCallbackHolder {
    public final ResetTokenCallback callback;

    public ResetPwdCallbackHolder(ResetTokenCallback callback) {
        this.callback = callback;
    }
}

/*
 * Back-press callback that consumes the back gesture and only writes an info log entry, so the
 * screen stays open while the callback is registered.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.StringDecoder;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class DefaultBackPressedCallback extends OnBackPressedCallback {
    public DefaultBackPressedCallback() {
        // Passing true makes the callback enabled from the start, so it intercepts back presses as
        // soon as it is added.
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
    }
}

/*
 * Callback reporting whether an exit was confirmed or cancelled.
 */
package com.norvovex.sdk.callback;

public interface IExitCallback {
    void onExitConfirmed();
    void onExitCancelled();
}

/*
 * Enabled back-press callback with an empty handler, so registering it makes the back action do
 * nothing.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

/** 拦截返回键, 不做任何处理 */
public final class NoopBackPressCallback extends OnBackPressedCallback {

    public NoopBackPressCallback() {
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}

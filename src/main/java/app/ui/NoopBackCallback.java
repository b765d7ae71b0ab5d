package app.ui;

import androidx.activity.OnBackPressedCallback;

// 시스템 BACK 을 무시하는 noop OnBackPressedCallback.
public final class NoopBackCallback extends OnBackPressedCallback {
    public NoopBackCallback() { super(true); }
    @Override public void handleOnBackPressed() {}
}

/*
 * Opens the sign-in screen from the main screen and closes the main screen. This happens only when
 * the tap is not a rapid repeat and the terms box is checked.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;
import app.executor.ClickThrottle;

import com.norvovex.sdk.view.MainView;
import com.norvovex.sdk.view.SignInView;

/** 已勾选条款时从 MainView 跳转到 SignInView */
public final class MainToSignInClickListener implements View.OnClickListener {

    public final MainView view;

    public MainToSignInClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (!ClickThrottle.isRapidClick()) {
            // With the terms box unchecked, the tap is dropped silently and no message is shown.
            if (view.isTermsChecked()) {
                SdkViewLauncher.startScreen(view, SignInView.class, true);
                view.finish();
            }
        }
    }
}

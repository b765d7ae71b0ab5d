/*
 * Opens the signup screen from the main screen and closes the main screen. This happens only when
 * the tap is not a rapid repeat and the terms box is checked.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;
import app.executor.ClickThrottle;

import com.norvovex.sdk.view.MainView;
import com.norvovex.sdk.view.SignupView;

/** 已勾选条款时从 MainView 跳转到 SignupView */
public final class MainToSignupClickListener implements View.OnClickListener {

    public final MainView view;

    public MainToSignupClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (!ClickThrottle.isRapidClick()) {
            // With the terms box unchecked, the tap is dropped without any message and the main
            // screen stays open.
            if (view.isTermsChecked()) {
                SdkViewLauncher.startScreen(view, SignupView.class, true);
                view.finish();
            }
        }
    }
}

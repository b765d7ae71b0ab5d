/*
 * Back-press handler for the signup screen. It always opens the main screen and then finishes
 * signup, with no login-state check.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import account.ui.SdkViewLauncher;

import com.norvovex.sdk.view.MainView;
import com.norvovex.sdk.view.SignupView;

/** SignupView 返回键: 回到 MainView */
public final class SignupBackHandler extends OnBackPressedCallback {

    public final SignupView view;

    public SignupBackHandler(SignupView view) {
        super(true);
        this.view = view;
    }

    @Override
    public final void handleOnBackPressed() {
        SdkViewLauncher.startScreen(view, MainView.class, true);
        view.finish();
    }
}

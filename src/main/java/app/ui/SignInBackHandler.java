/*
 * Back-press handler for the sign-in screen. It always opens the main screen and then closes
 * sign-in, whatever the login state.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import account.ui.SdkViewLauncher;

import com.norvovex.sdk.view.MainView;
import com.norvovex.sdk.view.SignInView;

/** SignInView 返回键: 回到 MainView */
public final class SignInBackHandler extends OnBackPressedCallback {

    public final SignInView view;

    public SignInBackHandler(SignInView view) {
        super(true);
        this.view = view;
    }

    @Override
    public final void handleOnBackPressed() {
        SdkViewLauncher.startScreen(view, MainView.class, true);
        view.finish();
    }
}

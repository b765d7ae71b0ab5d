/*
 * Opens the main screen from sign-in and closes sign-in on each tap. No rapid-click filter applies
 * and no login state is checked.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;

import com.norvovex.sdk.view.MainView;
import com.norvovex.sdk.view.SignInView;

/** SignInView 跳转到 MainView */
public final class SignInToMainClickListener implements View.OnClickListener {

    public final SignInView view;

    public SignInToMainClickListener(SignInView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        SdkViewLauncher.startScreen(view, MainView.class, true);
        view.finish();
    }
}

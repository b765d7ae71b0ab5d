/*
 * Opens the find-password screen from sign-in and closes sign-in on each tap. Unlike the submit
 * listener, it has no rapid-click filter.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;

import com.norvovex.sdk.view.FindPassView;
import com.norvovex.sdk.view.SignInView;

/** SignInView 跳转到 FindPassView */
public final class SignInForgotPassListener implements View.OnClickListener {

    public final SignInView view;

    public SignInForgotPassListener(SignInView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        SdkViewLauncher.startScreen(view, FindPassView.class, true);
        view.finish();
    }
}

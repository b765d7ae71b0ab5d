/*
 * Starts MainView through SdkViewLauncher with the true flag and then finishes SignupView, so the
 * signup screen leaves the back stack instead of staying under the main screen.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.MainView;
import com.norvovex.sdk.view.SignupView;

import account.ui.SdkViewLauncher;

/** SignupView 클릭 → MainView 로 복귀. */
public final class SignupToMainClickListener implements View.OnClickListener {
    public final SignupView signupView;
    public SignupToMainClickListener(SignupView v) { this.signupView = v; }
    @Override public void onClick(View v) {
        SignupView activity = this.signupView;
        int REQUEST_ID = SignupView.REQUEST_ID;
        SdkViewLauncher.startScreen(activity, MainView.class, true);
        activity.finish();
    }
}

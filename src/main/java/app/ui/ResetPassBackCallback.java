/*
 * Back-press handler for ResetPassView that returns the user to FindPassView and closes the reset
 * screen.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.view.FindPassView;
import com.norvovex.sdk.view.ResetPassView;
import account.ui.SdkViewLauncher;

public final class ResetPassBackCallback extends OnBackPressedCallback {
    public final ResetPassView resetPassView;

    public ResetPassBackCallback(ResetPassView view) {
        super(true);
        this.resetPassView = view;
    }

    @Override
    public final void handleOnBackPressed() {
        // FindPassView is launched first and the reset screen is finished after it, with true
        // passed as the launcher's third flag.
        SdkViewLauncher.startScreen(this.resetPassView, FindPassView.class, true);
        this.resetPassView.finish();
    }
}

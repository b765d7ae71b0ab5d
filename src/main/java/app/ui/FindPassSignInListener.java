/*
 * Click handler that opens the sign-in screen from the find-password screen and then finishes the
 * find-password screen, removing it from the task.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.FindPassView;
import com.norvovex.sdk.view.SignInView;

import account.ui.SdkViewLauncher;

public final class FindPassSignInListener implements View.OnClickListener {
    public final FindPassView findPassView;

    public FindPassSignInListener(FindPassView findPassView) {
        this.findPassView = findPassView;
    }

    @Override
    public final void onClick(View v) {
        SdkViewLauncher.startScreen(this.findPassView, SignInView.class, true);
        this.findPassView.finish();
    }
}

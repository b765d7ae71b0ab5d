/*
 * Click handler that leaves the change-password screen. It opens the account screen when the
 * shared auth state says a user is logged in, otherwise the main screen, and it finishes the
 * change-password screen on either path.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ChangePassView;
import com.norvovex.sdk.view.MainView;

import account.ui.SdkViewLauncher;
import auth.AuthManagerImpl;

public final class ChangePassNavigateListener implements View.OnClickListener {
    public final ChangePassView changePassView;

    public ChangePassNavigateListener(ChangePassView changePassView) {
        this.changePassView = changePassView;
    }

    @Override
    public final void onClick(View v) {
        // The flag is read at tap time, so a logout that happens while this screen is open sends
        // the user to the main screen.
        if (AuthManagerImpl.getInstance().loggedIn.get()) {
            SdkViewLauncher.startScreen(this.changePassView, AccountView.class, true);
            this.changePassView.finish();
        } else {
            SdkViewLauncher.startScreen(this.changePassView, MainView.class, true);
            this.changePassView.finish();
        }
    }
}

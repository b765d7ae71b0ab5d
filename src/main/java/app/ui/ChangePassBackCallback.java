/*
 * Handles the system back press on the change-password screen. It reads the shared login flag from
 * AuthManagerImpl at the moment of the press, launches either the account screen or the main
 * screen, and then finishes the change-password activity so that it leaves the back stack.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ChangePassView;
import com.norvovex.sdk.view.MainView;

import account.ui.SdkViewLauncher;
import auth.AuthManagerImpl;

// ChangePassView handleOnBackPressed: 로그인 상태면 AccountView, 비로그인 MainView 로 복귀.
public final class ChangePassBackCallback extends OnBackPressedCallback {
    public final ChangePassView changePassView;
    /**
     * super(true) creates the callback already enabled, so it takes back presses as soon as it is
     * registered.
     */
    public ChangePassBackCallback(ChangePassView v) { super(true); this.changePassView = v; }
    @Override public void handleOnBackPressed() {
        ChangePassView activity = this.changePassView;
        int REQUEST_ID = ChangePassView.defaultState;
        if (AuthManagerImpl.getInstance().loggedIn.get()) {
            SdkViewLauncher.startScreen(activity, AccountView.class, true);
            activity.finish();
        } else {
            SdkViewLauncher.startScreen(activity, MainView.class, true);
            activity.finish();
        }
    }
}

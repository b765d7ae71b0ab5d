/*
 * Back-press handler for the connect screen. It opens the account screen when the auth manager
 * reports a login, and the main screen otherwise.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import account.ui.SdkViewLauncher;
import auth.AuthManagerImpl;

import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ConnectView;
import com.norvovex.sdk.view.MainView;

/** ConnectView 返回键: 已登录回 AccountView, 否则回 MainView */
public final class ConnectBackHandler extends OnBackPressedCallback {

    public final ConnectView view;

    public ConnectBackHandler(ConnectView view) {
        // Enabled from creation, so this routing replaces the default back action.
        super(true);
        this.view = view;
    }

    @Override
    public final void handleOnBackPressed() {
        // loggedIn is read at press time. A login completed while this screen was open therefore
        // leads to the account screen. Each branch starts its target before finishing this screen.
        if (AuthManagerImpl.getInstance().loggedIn.get()) {
            SdkViewLauncher.startScreen(view, AccountView.class, true);
            view.finish();
        } else {
            SdkViewLauncher.startScreen(view, MainView.class, true);
            view.finish();
        }
    }
}

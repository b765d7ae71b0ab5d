/*
 * Handles a tap on the connect screen by routing to the account screen when the auth manager
 * reports a login, and to the main screen otherwise.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;
import auth.AuthManagerImpl;

import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ConnectView;
import com.norvovex.sdk.view.MainView;

/** 已登录回 AccountView, 否则回 MainView */
public final class ConnectLoginClickListener implements View.OnClickListener {

    public final ConnectView view;

    public ConnectLoginClickListener(ConnectView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // This is the same routing as the connect screen's back handler, with the login state read
        // at tap time. No rapid-click filter applies.
        if (AuthManagerImpl.getInstance().loggedIn.get()) {
            SdkViewLauncher.startScreen(view, AccountView.class, true);
            view.finish();
        } else {
            SdkViewLauncher.startScreen(view, MainView.class, true);
            view.finish();
        }
    }
}

/*
 * Moves from the account screen to the connect screen on a tap. Taps that ClickThrottle reports as
 * rapid repeats are ignored.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;
import app.executor.ClickThrottle;

import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ConnectView;

/** AccountView 跳转到 ConnectView */
public final class AccountToConnectClickListener implements View.OnClickListener {

    public final AccountView view;

    public AccountToConnectClickListener(AccountView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) return;
        // The target screen starts before this one finishes, so this screen is not left behind the
        // new one.
        SdkViewLauncher.startScreen(view, ConnectView.class, true);
        view.finish();
    }
}

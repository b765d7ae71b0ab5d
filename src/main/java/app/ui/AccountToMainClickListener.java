/*
 * Moves from the account screen to the main screen on a tap. Taps that ClickThrottle reports as
 * rapid repeats are ignored.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;
import app.executor.ClickThrottle;

import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.MainView;

/** AccountView 跳转到 MainView */
public final class AccountToMainClickListener implements View.OnClickListener {

    public final AccountView view;

    public AccountToMainClickListener(AccountView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) return;
        // The main screen starts first, and then this account screen finishes so it is not kept in
        // the stack.
        SdkViewLauncher.startScreen(view, MainView.class, true);
        view.finish();
    }
}

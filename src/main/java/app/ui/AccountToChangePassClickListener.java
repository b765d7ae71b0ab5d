/*
 * Moves from the account screen to the change-password screen on a tap. Taps that ClickThrottle
 * reports as rapid repeats are ignored.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;
import app.executor.ClickThrottle;

import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ChangePassView;

/** AccountView 跳转到 ChangePassView */
public final class AccountToChangePassClickListener implements View.OnClickListener {

    public final AccountView view;

    public AccountToChangePassClickListener(AccountView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) return;
        // The next screen starts first, and then this one finishes so it does not stay in the back
        // stack.
        SdkViewLauncher.startScreen(view, ChangePassView.class, true);
        view.finish();
    }
}

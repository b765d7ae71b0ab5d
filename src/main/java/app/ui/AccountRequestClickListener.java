/*
 * Handles a tap on the account screen by starting a quick-login request and closing the screen.
 * Taps that ClickThrottle reports as rapid repeats are ignored.
 */
package app.ui;

import android.view.View;

import app.executor.ClickThrottle;
import auth.AuthManagerImpl;

import com.norvovex.sdk.network.NonNegativeInt;
import com.norvovex.sdk.network.QuickLogin;
import com.norvovex.sdk.view.AccountView;

/** 防连点后发起快速登录请求并关闭 AccountView */
public final class AccountRequestClickListener implements View.OnClickListener {

    public final AccountView view;

    public AccountRequestClickListener(AccountView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) return;
        // The result goes to the auth manager's shared login callback. The screen finishes right
        // after the request starts, without waiting for the result.
        new QuickLogin(view, AuthManagerImpl.getInstance().createLoginCallback(), true,
                NonNegativeInt.of(1)).quickLogin();
        view.finish();
    }
}

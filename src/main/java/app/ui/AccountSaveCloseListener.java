/*
 * Closes the save screen on a tap. A tap that ClickThrottle reports as a rapid repeat is ignored
 * instead.
 */
package app.ui;

import android.view.View;

import app.executor.ClickThrottle;

import com.norvovex.sdk.view.AccountSaveView;

/** 防连点后关闭 AccountSaveView */
public final class AccountSaveCloseListener implements View.OnClickListener {

    public final AccountSaveView view;

    public AccountSaveCloseListener(AccountSaveView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) return;
        view.finish();
    }
}

/*
 * Handles a tap on the save screen by queuing a ScreenshotRunnable on the popup's root layout.
 * Taps that ClickThrottle reports as rapid repeats are ignored.
 */
package app.ui;

import android.view.View;

import app.executor.ClickThrottle;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.AccountSaveView;

/** 防连点后在根布局上执行截图任务 */
public final class AccountSaveClickListener implements View.OnClickListener {

    public final AccountSaveView view;

    public AccountSaveClickListener(AccountSaveView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) return;
        // Posting runs the task later on the UI thread, not inside this click.
        view.findViewById(R.id.guestpopup_root).post(new ScreenshotRunnable(view));
    }
}

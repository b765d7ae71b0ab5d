/*
 * Runnable that closes the given save screen when run, for any place that expects a Runnable.
 */
package app.ui;

import com.norvovex.sdk.view.AccountSaveView;

/** 关闭 AccountSaveView */
public final class AccountSaveFinisher implements Runnable {

    public final AccountSaveView view;

    public AccountSaveFinisher(AccountSaveView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.finish();
    }
}

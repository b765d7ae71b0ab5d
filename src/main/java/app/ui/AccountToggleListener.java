/*
 * Flips the account screen between expanded and collapsed on each tap, reading the current state
 * from its isExpanded field. No rapid-click filter applies.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.view.AccountView;

/** 切换 AccountView 展开状态 */
public final class AccountToggleListener implements View.OnClickListener {

    public final AccountView view;

    public AccountToggleListener(AccountView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.setExpanded(!view.isExpanded);
    }
}

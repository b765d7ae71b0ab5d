/*
 * Back-press handler for the main screen. It opens the account screen only when UserStore holds a
 * current user id.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import account.ui.SdkViewLauncher;
import app.executor.StringUtil;

import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.MainView;

/** MainView 返回键: 已有用户 id 时跳至 AccountView */
public final class MainBackToAccountHandler extends OnBackPressedCallback {

    public final MainView view;

    public MainBackToAccountHandler(MainView view) {
        super(true);
        this.view = view;
    }

    @Override
    public final void handleOnBackPressed() {
        String userId = UserStore.getInstance().currentUserId;
        // A null id becomes an empty string before the blank check. When the check fails, the
        // enabled callback still consumes the press, so back does nothing.
        if (!StringUtil.isBlank(userId != null ? userId : "")) {
            SdkViewLauncher.startScreen(view, AccountView.class, true);
            view.finish();
        }
    }
}

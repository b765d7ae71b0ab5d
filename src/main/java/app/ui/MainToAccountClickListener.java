/*
 * Handles a tap on the main screen by opening the account screen and closing the main screen,
 * using the same user-id check as the main back handler.
 */
package app.ui;

import android.view.View;

import account.ui.SdkViewLauncher;
import app.executor.StringUtil;

import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.MainView;

/** 已有用户 id 时从 MainView 跳至 AccountView */
public final class MainToAccountClickListener implements View.OnClickListener {

    public final MainView view;

    public MainToAccountClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        String userId = UserStore.getInstance().currentUserId;
        // A null id is checked as an empty string. When no usable id is found, the tap is ignored
        // and the main screen stays open. No rapid-click filter applies.
        if (!StringUtil.isBlank(userId != null ? userId : "")) {
            SdkViewLauncher.startScreen(view, AccountView.class, true);
            view.finish();
        }
    }
}

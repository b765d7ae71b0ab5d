/*
 * Starts a sign-in through LoginRegistry from the main screen. This happens only when the tap is
 * not a rapid repeat and the terms box is checked.
 */
package app.ui;

import android.view.View;

import app.executor.ClickThrottle;
import auth.AuthManagerImpl;
import auth.LoginRegistry;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.view.MainView;

/** 已勾选条款时发起登录 */
public final class MainViewClickListener implements View.OnClickListener {

    public final MainView view;

    public MainViewClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (!ClickThrottle.isRapidClick()) {
            if (view.isTermsChecked()) {
                // The first argument comes from StringDecoder at click time. The result goes to
                // the auth manager's shared login callback.
                LoginRegistry.getInstance().signIn(StringDecoder.decrypt("", ""), view, AuthManagerImpl.getInstance().createLoginCallback());
            }
        }
    }
}

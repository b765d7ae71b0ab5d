/*
 * Starts a quick registration from the main screen on a tap. This happens only when the tap is not
 * a rapid repeat and the terms box is checked; otherwise the tap does nothing and shows no
 * message.
 */
package app.ui;

import android.view.View;

import app.executor.ClickThrottle;
import auth.AuthManagerImpl;

import com.norvovex.sdk.view.MainView;

/** 已勾选条款时快速注册 */
public final class MainQuickRegisterListener implements View.OnClickListener {

    public final MainView view;

    public MainQuickRegisterListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (!ClickThrottle.isRapidClick()) {
            if (view.isTermsChecked()) {
                AuthManagerImpl.getInstance().quickRegister(view, true);
            }
        }
    }
}

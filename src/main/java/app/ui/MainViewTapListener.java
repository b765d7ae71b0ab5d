/*
 * Routes a MainView tap into LoginRegistry's signIn with a decoded key and a fresh AuthManagerImpl
 * login callback, but only when the tap passes ClickThrottle and the terms are checked.
 */
package app.ui;

import android.view.View;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.view.MainView;

import app.executor.ClickThrottle;
import auth.AuthManagerImpl;
import auth.LoginRegistry;

// MainView 로그인 버튼 클릭 처리.
public final class MainViewTapListener implements View.OnClickListener {
    public final MainView mainView;

    public MainViewTapListener(MainView view) {
        this.mainView = view;
    }

    @Override
    public void onClick(View view) {
        // Because of short-circuiting, the terms check runs only after the throttle lets the tap
        // through.
        if (!ClickThrottle.isRapidClick() && this.mainView.isTermsChecked()) {
            LoginRegistry.getInstance().signIn(
                    StringDecoder.decrypt("", ""),
                    this.mainView,
                    AuthManagerImpl.getInstance().createLoginCallback()
            );
        }
    }
}

/*
 * Validates the change-password form and, when every check passes, sends a modify-password
 * request. Checks run in a fixed order and stop at the first failure with a toast: old password
 * blank, new password blank, new password not matching a pattern, new and confirm differing,
 * confirm blank. The request carries the stored user id, the app id, both passwords, the package
 * name and the current user's token. Its reply goes to a LoginResultHandler wrapping a
 * PendingLogin built from this view and a callback from the auth manager.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.LoginResultHandler;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.PendingLogin;
import com.norvovex.sdk.view.ChangePassView;

import app.executor.ClickThrottle;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.AuthManagerImpl;
import auth.SimpleLoginCallback;
import network.HttpExecutor;

import java.util.HashMap;

public final class ChangePassTapListener implements View.OnClickListener {
    public final ChangePassView changePassView;

    public ChangePassTapListener(ChangePassView changePassView) {
        this.changePassView = changePassView;
    }

    @Override
    public final void onClick(View v) {
        // A tap that ClickThrottle reports as too quick after the previous one is ignored
        // entirely, before any field is read.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (StringUtil.isBlank(this.changePassView.oldPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_old_password_is_empty);
            return;
        }
        if (StringUtil.isBlank(this.changePassView.newPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_new_password_is_empty);
            return;
        }
        // String.matches needs the whole new password to fit the pattern, so a value that only
        // partly matches is rejected.
        if (!this.changePassView.newPwdEdit.getText().toString().matches(StringDecoder.decrypt("", ""))) {
            Toaster.show(R.string.hf_txt_password_tip);
            return;
        }
        // The comparison is exact and case-sensitive, and no trimming is applied to either field
        // first.
        if (!this.changePassView.newPwdEdit.getText().toString().equals(this.changePassView.confirmPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_password_not_same_tip);
            return;
        }
        if (StringUtil.isBlank(this.changePassView.confirmPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_confirm_password_is_empty);
            return;
        }
        SimpleLoginCallback callback = AuthManagerImpl.getInstance().createLoginCallback();
        PendingLogin pendingLogin = new PendingLogin(this.changePassView, callback);
        // The passwords are read again from the fields. The blank checks above already reject
        // empty ones, so with unchanged text only an empty user id trips the guard below.
        String[] passwords = {this.changePassView.oldPwdEdit.getText().toString(), this.changePassView.newPwdEdit.getText().toString()};
        String userId = UserStore.getInstance().currentUserId;
        // A null user id becomes an empty string so that the blank check below rejects it instead
        // of passing null along.
        if (userId == null) {
            userId = "";
        }
        String oldPassword = passwords[0];
        String newPassword = passwords[1];
        if (StringUtil.isBlank(userId) || StringUtil.isBlank(oldPassword) || StringUtil.isBlank(newPassword)) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            // The error callback fires only when the user is not logged in. A logged-in user who
            // reaches this branch gets only the log entry.
            if (!AuthManagerImpl.getInstance().loggedIn.get()) {
                callback.onError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
            }
            return;
        }
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), LogTextBuilder.appendAll("", "", new StringBuilder(), userId));
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), userId);
        params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        params.put(StringDecoder.decrypt("", ""), oldPassword);
        params.put(StringDecoder.decrypt("", ""), newPassword);
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
        params.put(StringDecoder.decrypt("", ""), UserStore.getInstance().getCurrentUser().getToken());
        // The server reply is routed to a LoginResultHandler built around the PendingLogin, which
        // holds this view and the auth callback created above.
        LoginResultHandler loginResultHandler = new LoginResultHandler(pendingLogin);
        HttpExecutor.execute(HttpExecutor.getApiService().userModifyPassword(params), loginResultHandler, null);
    }
}

/*
 * Registers a new account from SignupView. It drops rapid taps, then validates the email, the
 * password pattern and the confirmation. It then claims AuthManagerImpl's loginInProgress flag,
 * clears callbackDone and shows the loading screen. Finally it hands the email and password to a
 * RegisterHelper built with an AuthManagerImpl login callback.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.network.RegisterHelper;
import com.norvovex.sdk.view.SignupView;

import account.ui.SdkViewLauncher;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.AuthManagerImpl;
import app.executor.ClickThrottle;

public final class SignupSubmitListener implements View.OnClickListener {
    public final SignupView signupView;

    public SignupSubmitListener(SignupView view) { this.signupView = view; }

    @Override public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) return;
        if (StringUtil.isBlank(this.signupView.emailText.getText().toString())) {
            Toaster.show(R.string.hf_txt_email_is_empty); return;
        }
        if (!this.signupView.emailText.getText().toString().matches(StringDecoder.decrypt("", ""))) {
            Toaster.show(R.string.hf_txt_email_error); return;
        }
        // The password must fully match the decoded pattern; a failure shows the password-rule
        // tip.
        if (!this.signupView.passwordEdit.getText().toString().matches(StringDecoder.decrypt("", ""))) {
            Toaster.show(R.string.hf_txt_password_tip); return;
        }
        if (!this.signupView.passwordEdit.getText().toString().equals(this.signupView.confirmPwdEdit.getText().toString())) {
            Toaster.show(R.string.hf_txt_password_not_same_tip); return;
        }
        if (this.signupView.confirmPwdEdit.getText().toString().isEmpty()) {
            Toaster.show(R.string.hf_txt_confirm_password_is_empty); return;
        }

        // Dispatch email/password signup.
        AuthManagerImpl authManager = AuthManagerImpl.getInstance();
        SignupView activity = this.signupView;
        String email = this.signupView.emailText.getText().toString();
        String password = this.signupView.passwordEdit.getText().toString();
        // getAndSet claims the flag atomically, so if it is already set this tap only logs a
        // warning; this method never clears the flag itself.
        if (authManager.loginInProgress.getAndSet(true)) {
            SdkLogger.log(LogLevel.WARN,
                    AuthManagerImpl.TAG, StringDecoder.decrypt("", ""));
            return;
        }
        // callbackDone is cleared only after the flag is claimed, so a rejected tap leaves it
        // untouched.
        authManager.callbackDone.set(false);
        SdkViewLauncher.getInstance().showLoading(activity);
        RegisterHelper loginManager = new RegisterHelper(activity, authManager.createLoginCallback(), true);
        loginManager.register(email, password, StringDecoder.decrypt("", ""));
    }
}

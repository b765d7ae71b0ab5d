/*
 * Validates the sign-in form and then starts an email and password login. The checks run in order
 * and stop at the first failure with a toast: blank email, email not matching the pattern, blank
 * password.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;

import auth.AuthManagerImpl;
import app.executor.ClickThrottle;
import app.executor.StringUtil;

import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.network.LoginRequest;
import com.norvovex.sdk.network.NonNegativeInt;
import com.norvovex.sdk.view.SignInView;

/** 校验邮箱和密码后发起登录 */
public final class SignInSubmitListener implements View.OnClickListener {

    public final SignInView view;

    public SignInSubmitListener(SignInView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) return;

        if (StringUtil.isBlank(view.email.getText().toString())) {
            Toaster.show(R.string.hf_txt_email_is_empty);
            return;
        }
        // The pattern is obtained through StringDecoder at click time. String.matches requires the
        // whole email text to match, not just a part of it.
        if (!view.email.getText().toString().matches(StringDecoder.decrypt("", ""))) {
            Toaster.show(R.string.hf_txt_email_error);
            return;
        }
        if (StringUtil.isBlank(view.passwordInput.getText().toString())) {
            Toaster.show(R.string.hf_txt_passwrod_is_empty);
            return;
        }
        // Only input that passes all three checks gets here. Both fields are read again at this
        // point, and the outcome goes to the auth manager's shared login callback.
        new LoginRequest(view, AuthManagerImpl.getInstance().createLoginCallback(),
                true, NonNegativeInt.of(1))
                .login(view.email.getText().toString(), view.passwordInput.getText().toString());
    }
}

package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.SignupView;

/** SignupView 密码显示/隐藏切换 */
public final class SignupPasswordToggleListener implements View.OnClickListener {

    public final SignupView view;

    public SignupPasswordToggleListener(SignupView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (view.passwordVisible) {
            PasswordFieldUtil.maskPassword(view.passwordInput);
            view.passwordToggle.setImageResource(R.drawable.hf_icon_eye_open);
            view.passwordVisible = false;
        } else {
            view.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.passwordToggle.setImageResource(R.drawable.hf_icon_eye_close);
            view.passwordVisible = true;
        }
        view.passwordInput.setSelection(view.passwordInput.getText().length());
    }
}

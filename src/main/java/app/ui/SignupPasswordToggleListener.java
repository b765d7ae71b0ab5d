/*
 * Toggles the signup password field between masked and plain text. It keeps the view's
 * passwordVisible flag and the eye icon in step with the field.
 */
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
        // The branch is chosen from the flag, so the flag must be updated alongside the
        // transformation. Visible text pairs with the closed-eye icon, and masked text with the
        // open eye.
        if (view.passwordVisible) {
            PasswordFieldUtil.maskPassword(view.passwordEdit);
            view.passwordToggle.setImageResource(R.drawable.hf_icon_eye_open);
            view.passwordVisible = false;
        } else {
            view.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.passwordToggle.setImageResource(R.drawable.hf_icon_eye_close);
            view.passwordVisible = true;
        }
        // Moves the cursor to the end of the text, for example position 12 for a 12-character
        // password.
        view.passwordEdit.setSelection(view.passwordEdit.getText().length());
    }
}

/*
 * Click handler that switches the confirm-password field between masked and plain text. It swaps
 * the eye icon and records the state in the view's confirmPasswordVisible flag.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.ResetPassView;

public final class PasswordToggleListener implements View.OnClickListener {
    public final ResetPassView view;

    public PasswordToggleListener(ResetPassView resetPassView) {
        this.view = resetPassView;
    }

    @Override
    public final void onClick(View v) {
        ResetPassView resetPasswordView = this.view;
        // The flag, not the field's current transformation, decides which way to switch, so the
        // two must stay in step.
        if (resetPasswordView.confirmPasswordVisible) {
            // 当前是显示状态，改为隐藏
            PasswordFieldUtil.maskPassword(resetPasswordView.confirmPasswordInput);
            resetPasswordView.confirmPasswordToggle.setImageResource(R.drawable.hf_icon_eye_open);
            resetPasswordView.confirmPasswordVisible = false;
        } else {
            // 当前是隐藏状态，改为显示
            resetPasswordView.confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            resetPasswordView.confirmPasswordToggle.setImageResource(R.drawable.hf_icon_eye_close);
            resetPasswordView.confirmPasswordVisible = true;
        }

        // 将光标移到末尾
        resetPasswordView.confirmPasswordInput.setSelection(resetPasswordView.confirmPasswordInput.getText().length());
    }
}

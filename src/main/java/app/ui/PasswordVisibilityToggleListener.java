/*
 * Toggles whether the new-password field on ResetPassView shows plain text, keeping the field's
 * transformation, the eye icon and the newPasswordVisible flag in step.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.ResetPassView;

public final class PasswordVisibilityToggleListener implements View.OnClickListener {
    public final ResetPassView resetPassView;

    public PasswordVisibilityToggleListener(ResetPassView view) {
        this.resetPassView = view;
    }

    @Override
    public final void onClick(View v) {
        if (this.resetPassView.newPasswordVisible) {
            // Going from visible to hidden, masking is done by PasswordFieldUtil and the icon
            // switches to the open eye.
            PasswordFieldUtil.maskPassword(this.resetPassView.newPasswordInput);
            this.resetPassView.newPasswordToggle.setImageResource(R.drawable.hf_icon_eye_open);
            this.resetPassView.newPasswordVisible = false;
        } else {
            this.resetPassView.newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.resetPassView.newPasswordToggle.setImageResource(R.drawable.hf_icon_eye_close);
            this.resetPassView.newPasswordVisible = true;
        }
        // Switching the transformation method can move the cursor, so it is put back at the end of
        // the text.
        this.resetPassView.newPasswordInput.setSelection(this.resetPassView.newPasswordInput.getText().length());
    }
}

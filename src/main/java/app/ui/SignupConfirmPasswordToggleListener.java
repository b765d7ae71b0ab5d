/*
 * Flips SignupView's confirm-password field between masked and plain text on each click, updating
 * the confirmPwdVisible flag and the toggle icon to match the new state.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.SignupView;

// SignupView 의 확인 비밀번호 보기/숨기기 토글 핸들러.
public final class SignupConfirmPasswordToggleListener implements View.OnClickListener {
    public final SignupView signupView;

    public SignupConfirmPasswordToggleListener(SignupView view) {
        this.signupView = view;
    }

    @Override
    public void onClick(View view) {
        // A true flag means the text is shown, so the click masks it and sets the open-eye icon;
        // otherwise HideReturnsTransformationMethod reveals it and the closed-eye icon is set.
        if (this.signupView.confirmPwdVisible) {
            PasswordFieldUtil.maskPassword(signupView.confirmPwdEdit);
            signupView.confirmPwdToggle.setImageResource(R.drawable.hf_icon_eye_open);
            signupView.confirmPwdVisible = false;
        } else {
            signupView.confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            signupView.confirmPwdToggle.setImageResource(R.drawable.hf_icon_eye_close);
            signupView.confirmPwdVisible = true;
        }
        // Replacing the transformation method can move the caret, so it is placed back at the end
        // of the entered text.
        signupView.confirmPwdEdit.setSelection(signupView.confirmPwdEdit.getText().length());
    }
}

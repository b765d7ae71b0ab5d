/*
 * Shows or hides the text of ChangePassView's confirm-password field on each click, flipping the
 * view's confirmPwdVisible flag and swapping the field's transformation and eye icon to match.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.ChangePassView;

public final class ChangePassNewToggleListener implements View.OnClickListener {
    public final ChangePassView changePassView;
    public ChangePassNewToggleListener(ChangePassView v) { this.changePassView = v; }
    @Override public void onClick(View v) {
        ChangePassView view = this.changePassView;
        int REQUEST_ID = ChangePassView.defaultState;
        // A visible field is masked and gets the open-eye icon; a hidden one is revealed through
        // HideReturnsTransformationMethod and gets the closed-eye icon.
        if (view.confirmPwdVisible) {
            PasswordFieldUtil.maskPassword(view.confirmPwdEdit);
            view.confirmPwdToggle.setImageResource(R.drawable.hf_icon_eye_open);
            view.confirmPwdVisible = false;
        } else {
            view.confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.confirmPwdToggle.setImageResource(R.drawable.hf_icon_eye_close);
            view.confirmPwdVisible = true;
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        view.confirmPwdEdit.setSelection(view.confirmPwdEdit.getText().length());
    }
}

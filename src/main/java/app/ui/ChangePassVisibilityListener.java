/*
 * Shows or hides the text of ChangePassView's old-password field on each click, flipping the
 * oldPwdVisible flag and updating the field's transformation and eye icon together.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.ChangePassView;

public final class ChangePassVisibilityListener implements View.OnClickListener {
    public final ChangePassView changePassView;
    public ChangePassVisibilityListener(ChangePassView v) { this.changePassView = v; }
    @Override public void onClick(View v) {
        ChangePassView view = this.changePassView;
        int REQUEST_ID = ChangePassView.defaultState;
        // When the flag is true the text is masked and the open-eye icon appears; when it is false
        // the text is revealed and the closed-eye icon appears.
        if (view.oldPwdVisible) {
            PasswordFieldUtil.maskPassword(view.oldPwdEdit);
            view.oldPwdToggle.setImageResource(R.drawable.hf_icon_eye_open);
            view.oldPwdVisible = false;
        } else {
            view.oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.oldPwdToggle.setImageResource(R.drawable.hf_icon_eye_close);
            view.oldPwdVisible = true;
        }
        // Swapping the transformation can move the cursor, so the selection is reset to the end of
        // the text.
        view.oldPwdEdit.setSelection(view.oldPwdEdit.getText().length());
    }
}

/*
 * Shows or hides the text of ChangePassView's new-password field on each click, keeping the
 * newPwdVisible flag, the field's transformation and the eye icon in step.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.ChangePassView;

public final class ChangePassRepeatToggleListener implements View.OnClickListener {
    public final ChangePassView changePassView;
    public ChangePassRepeatToggleListener(ChangePassView v) { this.changePassView = v; }
    @Override public void onClick(View v) {
        ChangePassView view = this.changePassView;
        int REQUEST_ID = ChangePassView.defaultState;
        // While the flag is true the field is masked and the open-eye icon is shown; otherwise the
        // text is revealed and the closed-eye icon is shown.
        if (view.newPwdVisible) {
            PasswordFieldUtil.maskPassword(view.newPwdEdit);
            view.newPwdToggle.setImageResource(R.drawable.hf_icon_eye_open);
            view.newPwdVisible = false;
        } else {
            view.newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.newPwdToggle.setImageResource(R.drawable.hf_icon_eye_close);
            view.newPwdVisible = true;
        }
        // The caret is moved back to the end, since swapping the transformation method can reset
        // its position.
        view.newPwdEdit.setSelection(view.newPwdEdit.getText().length());
    }
}

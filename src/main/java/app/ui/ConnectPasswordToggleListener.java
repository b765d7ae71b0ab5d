/*
 * Toggles the new-password field on the connect screen between masked and plain text. It keeps the
 * view's newPwdVisible flag and the eye icon in step with the field.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.ConnectView;

/** ConnectView 新密码显示/隐藏切换 */
public final class ConnectPasswordToggleListener implements View.OnClickListener {

    public final ConnectView view;

    public ConnectPasswordToggleListener(ConnectView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The flag, not the field, decides the branch, so it must change together with the
        // transformation. A visible password shows the closed-eye icon, and a masked one shows the
        // open eye.
        if (view.newPwdVisible) {
            PasswordFieldUtil.maskPassword(view.newPwdEdit);
            view.newPwdToggle.setImageResource(R.drawable.hf_icon_eye_open);
            view.newPwdVisible = false;
        } else {
            view.newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.newPwdToggle.setImageResource(R.drawable.hf_icon_eye_close);
            view.newPwdVisible = true;
        }
        // Puts the cursor after the last character, for example position 8 for an 8-character
        // password.
        view.newPwdEdit.setSelection(view.newPwdEdit.getText().length());
    }
}

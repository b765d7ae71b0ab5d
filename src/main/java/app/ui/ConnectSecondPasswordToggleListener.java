/*
 * Toggles the confirm-password field on the connect screen between masked and plain text. It keeps
 * the view's confirmPwdVisible flag and the eye icon matching the field's state.
 */
package app.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.ConnectView;

/** ConnectView 确认密码显示/隐藏切换 */
public final class ConnectSecondPasswordToggleListener implements View.OnClickListener {

    public final ConnectView view;

    public ConnectSecondPasswordToggleListener(ConnectView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The branch depends on the flag alone, so every path must update the flag along with the
        // transformation. Visible text pairs with the closed-eye icon, and masked text with the
        // open eye.
        if (view.confirmPwdVisible) {
            PasswordFieldUtil.maskPassword(view.confirmPwdEdit);
            view.confirmPwdToggle.setImageResource(R.drawable.hf_icon_eye_open);
            view.confirmPwdVisible = false;
        } else {
            view.confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.confirmPwdToggle.setImageResource(R.drawable.hf_icon_eye_close);
            view.confirmPwdVisible = true;
        }
        // Moves the cursor to the end of the text, for example position 6 for a 6-character entry.
        view.confirmPwdEdit.setSelection(view.confirmPwdEdit.getText().length());
    }
}

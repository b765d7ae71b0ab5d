/*
 * Password-change form with old, new and confirm fields. Each field starts masked, and each has a
 * toggle icon with its own listener and its own visibility flag. onCreate only finds views and
 * attaches listeners. The submit button, the back image and system back are all handled by
 * listener classes that receive this activity. The support link appears only when support mail is
 * enabled in the SDK configuration.
 */
package com.norvovex.sdk.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;

import app.ui.ChangePassBackCallback;
import app.ui.PasswordFieldUtil;
import app.ui.ChangePassVisibilityListener;
import app.ui.ChangePassRepeatToggleListener;
import app.ui.ChangePassNewToggleListener;
import app.ui.ChangePassTapListener;
import app.ui.SupportClickListener;
import app.ui.ChangePassNavigateListener;

public class ChangePassView extends ComponentActivity {

    public ImageView oldPwdToggle;
    public EditText oldPwdEdit;

    public EditText newPwdEdit;
    public ImageView newPwdToggle;
    public EditText confirmPwdEdit;
    public ImageView confirmPwdToggle;

    /**
     * All three flags start false, matching the fields masked in onCreate.
     */
    public boolean oldPwdVisible = false;
    public boolean newPwdVisible = false;
    public boolean confirmPwdVisible = false;

    public static final int defaultState = 0x0000;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System back goes to ChangePassBackCallback, which holds this activity.
        getOnBackPressedDispatcher().addCallback(this, new ChangePassBackCallback(this));
        setContentView(R.layout.hf_layout_changepass);

        oldPwdEdit = findViewById(R.id.old_pwd_txt);
        oldPwdEdit.setTypeface(Typeface.DEFAULT);
        PasswordFieldUtil.maskPassword(oldPwdEdit);

        newPwdEdit = findViewById(R.id.new_pwd_txt);
        newPwdEdit.setTypeface(Typeface.DEFAULT);
        PasswordFieldUtil.maskPassword(newPwdEdit);
        confirmPwdEdit = findViewById(R.id.confirm_new_pwd_txt);
        confirmPwdEdit.setTypeface(Typeface.DEFAULT);
        PasswordFieldUtil.maskPassword(confirmPwdEdit);

        oldPwdToggle = findViewById(R.id.old_password_visibility_toggle);
        newPwdToggle = findViewById(R.id.new_password_visibility_toggle);
        confirmPwdToggle = findViewById(R.id.confirm_password_visibility_toggle);

        // Each toggle has its own listener instance bound to this activity.
        oldPwdToggle.setOnClickListener(new ChangePassVisibilityListener(this));
        newPwdToggle.setOnClickListener(new ChangePassRepeatToggleListener(this));
        confirmPwdToggle.setOnClickListener(new ChangePassNewToggleListener(this));


        // The submit button hands the form to ChangePassTapListener.
        findViewById(R.id.ret_pwd_button).setOnClickListener(new ChangePassTapListener(this));

        // With support mail disabled, the support text is removed from the layout and gets no
        // listener.
        if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new SupportClickListener());
        }

        // The on-screen back image uses ChangePassNavigateListener, separate from the system back
        // callback.
        findViewById(R.id.back_img).setOnClickListener(new ChangePassNavigateListener(this));
    }
}

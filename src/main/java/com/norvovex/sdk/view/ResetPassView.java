/*
 * Activity with a form to set a new password. It reads an account and a reset token from intent
 * extras and starts both password fields masked. The two visibility toggles, the submit button,
 * the support link and the back icon each get a listener that holds this activity, apart from the
 * support link's. The support link is hidden when the SDK config turns support mail off.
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
import com.norvovex.sdk.StringDecoder;

import app.ui.ResetPassBackCallback;
import app.ui.PasswordFieldUtil;
import app.ui.PasswordToggleListener;
import app.ui.PasswordVisibilityToggleListener;
import app.ui.ResetPasswordClickListener;
import app.ui.SupportClickListener;
import app.ui.ResetPassToFindPassListener;

public class ResetPassView extends ComponentActivity {

    public static final int NO_FLAGS = 0;

    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public ImageView newPasswordToggle;
    public ImageView confirmPasswordToggle;
    /**
     * Both fields start masked, so the two visibility flags start false to match.
     */
    public boolean newPasswordVisible = false;
    public boolean confirmPasswordVisible = false;
    public String userAccount;
    public String resetToken;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new ResetPassBackCallback(this));
        setContentView(R.layout.hf_layout_resetpass);
        // getStringExtra returns null when an extra is missing, so both values may be null.
        userAccount = getIntent().getStringExtra(StringDecoder.decrypt("", ""));
        resetToken = getIntent().getStringExtra(StringDecoder.decrypt("", ""));
        newPasswordInput = findViewById(R.id.new_pwd_txt);
        newPasswordInput.setTypeface(Typeface.DEFAULT);
        PasswordFieldUtil.maskPassword(newPasswordInput);
        confirmPasswordInput = findViewById(R.id.confirm_new_pwd_txt);
        confirmPasswordInput.setTypeface(Typeface.DEFAULT);
        PasswordFieldUtil.maskPassword(confirmPasswordInput);
        newPasswordToggle = findViewById(R.id.new_password_visibility_toggle);
        confirmPasswordToggle = findViewById(R.id.confirm_password_visibility_toggle);
        newPasswordToggle.setOnClickListener(new PasswordVisibilityToggleListener(this));
        confirmPasswordToggle.setOnClickListener(new PasswordToggleListener(this));
        findViewById(R.id.ret_pwd_button).setOnClickListener(new ResetPasswordClickListener(this));
        // Reads the SDK config directly, so it must already be set when this screen opens.
        if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new SupportClickListener());
        }
        findViewById(R.id.back_img).setOnClickListener(new ResetPassToFindPassListener(this));
    }
}

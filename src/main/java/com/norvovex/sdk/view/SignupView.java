/*
 * Email sign-up page with an email field, a password field and a confirmation field. Each password
 * field has its own visibility toggle and flag, and both start masked. onCreate wires back
 * handling, submit, return-to-main and the optional support link. The listeners each receive this
 * activity.
 */
package com.norvovex.sdk.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;

import app.ui.PasswordFieldUtil;
import app.ui.ShowSupportClickListener;
import app.ui.SignupBackHandler;
import app.ui.SignupPasswordToggleListener;
import app.ui.SignupConfirmPasswordToggleListener;
import app.ui.SignupSubmitListener;
import app.ui.SignupToMainClickListener;

/**
 * 邮箱账号注册页
 */
public class SignupView extends ComponentActivity {
  public static final int REQUEST_ID = 0;

  public EditText emailText;

  public EditText passwordEdit;

  public EditText confirmPwdEdit;

  public ImageView passwordToggle;

  public ImageView confirmPwdToggle;

  public boolean passwordVisible;

  public boolean confirmPwdVisible;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getOnBackPressedDispatcher().addCallback(this, new SignupBackHandler(this));
    // The layout must be set before the findViewById calls below, or they return null.
    setContentView(R.layout.hf_layout_signup);
    emailText = findViewById(R.id.email_txt);
    passwordEdit = findViewById(R.id.new_pwd_txt);
    confirmPwdEdit = findViewById(R.id.confirm_new_pwd_txt);
    passwordToggle = findViewById(R.id.new_password_visibility_toggle);
    confirmPwdToggle = findViewById(R.id.confirm_password_visibility_toggle);
    // Both password fields are masked at start, consistent with both visibility flags starting
    // false.
    PasswordFieldUtil.maskPassword(passwordEdit);
    PasswordFieldUtil.maskPassword(confirmPwdEdit);
    // Each field has its own toggle listener, so showing one password leaves the other masked.
    passwordToggle.setOnClickListener(new SignupPasswordToggleListener(this));
    confirmPwdToggle.setOnClickListener(new SignupConfirmPasswordToggleListener(this));
    findViewById(R.id.signup_button).setOnClickListener(new SignupSubmitListener(this));
    findViewById(R.id.back_img).setOnClickListener(new SignupToMainClickListener(this));
    // Hides the support text when support mail is disabled; otherwise a tap opens support.
    if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
      findViewById(R.id.support_txt).setVisibility(View.GONE);
    } else {
      findViewById(R.id.support_txt).setOnClickListener(new ShowSupportClickListener());
    }
  }
}

/*
 * Email sign-in page. onCreate loads the layout, keeps the email and password fields and the
 * visibility toggle in public fields, and attaches listeners that each receive this activity. The
 * support link is shown only when the SDK config enables support mail.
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
import app.ui.SignInBackHandler;
import app.ui.SignInForgotPassListener;
import app.ui.SignInPasswordToggleListener;
import app.ui.SignInSubmitListener;
import app.ui.SignInToMainClickListener;

/**
 * 邮箱账号登录页
 */
public class SignInView extends ComponentActivity {
  public static final int REQUEST_ID = 0;

  public EditText email;

  public EditText passwordInput;

  public ImageView passwordToggle;

  public boolean passwordVisible;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The back handler is registered before the layout so it is in place for the whole life of the
    // page.
    getOnBackPressedDispatcher().addCallback(this, new SignInBackHandler(this));
    // The layout must be set before any findViewById, or the lookups return null.
    setContentView(R.layout.hf_layout_signin);
    email = findViewById(R.id.email_txt);
    passwordInput = findViewById(R.id.pwd_txt);
    passwordToggle = findViewById(R.id.password_visibility_toggle);
    // The password starts masked, matching passwordVisible's initial false.
    PasswordFieldUtil.maskPassword(passwordInput);
    passwordToggle.setOnClickListener(new SignInPasswordToggleListener(this));
    findViewById(R.id.login_button).setOnClickListener(new SignInSubmitListener(this));
    findViewById(R.id.forget_pwd_txt).setOnClickListener(new SignInForgotPassListener(this));
    findViewById(R.id.back_img).setOnClickListener(new SignInToMainClickListener(this));
    // Hides the support text when support mail is disabled; otherwise a tap opens support.
    if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
      findViewById(R.id.support_txt).setVisibility(View.GONE);
    } else {
      findViewById(R.id.support_txt).setOnClickListener(new ShowSupportClickListener());
    }
  }
}

/*
 * Runs the password-recovery screen: onCreate inflates the layout, keeps the email field, code
 * field and send button in public fields, and passes this activity to separate listener objects
 * for sending a code, confirming it, returning to sign-in and handling the system back action.
 */
package com.norvovex.sdk.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;

import app.ui.FindPassBackCallback;
import app.ui.FindPassSendCodeListener;
import app.ui.FindPassSignInListener;
import app.ui.FindPassVerifyListener;
import app.ui.ShowSupportClickListener;

public class FindPassView extends ComponentActivity {
  public static final int REQUEST_ID = 0;

  public TextView emailText;

  public TextView codeText;

  public Button sendButton;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getOnBackPressedDispatcher().addCallback(this, new FindPassBackCallback(this));
    setContentView(R.layout.hf_layout_findpass);
    emailText = findViewById(R.id.email_txt);
    codeText = findViewById(R.id.code_txt);
    sendButton = findViewById(R.id.send_button);
    sendButton.setOnClickListener(new FindPassSendCodeListener(this));
    findViewById(R.id.confirm_button).setOnClickListener(new FindPassVerifyListener(this));
    findViewById(R.id.back_img).setOnClickListener(new FindPassSignInListener(this));
    // When the SDK config disables support mail, the support text is hidden and gets no click
    // listener; otherwise it stays visible and opens support on tap.
    if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
      findViewById(R.id.support_txt).setVisibility(View.GONE);
    } else {
      /* open email support */
      findViewById(R.id.support_txt).setOnClickListener(new ShowSupportClickListener());
    }
  }
}

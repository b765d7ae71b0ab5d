/*
 * Account-binding form with an email text view and two password fields, new and confirm. Both
 * fields start masked, and each has a visibility toggle with its own listener and flag.
 * bind_button submits through ConnectSubmitListener. The back image uses
 * ConnectLoginClickListener, and system back uses ConnectBackHandler. The support link appears
 * only when support mail is enabled in the SDK configuration.
 */
package com.norvovex.sdk.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;

import app.ui.ConnectBackHandler;
import app.ui.ConnectPasswordToggleListener;
import app.ui.ConnectSecondPasswordToggleListener;
import app.ui.ConnectLoginClickListener;
import app.ui.SupportFabClickListener;
import app.ui.ConnectSubmitListener;
import app.ui.PasswordFieldUtil;

public class ConnectView extends ComponentActivity {
    /**
     * Found in onCreate but given no text there.
     */
    public TextView emailText;
    public EditText newPwdEdit;
    public ImageView newPwdToggle;
    public EditText confirmPwdEdit;
    public ImageView confirmPwdToggle;

    /**
     * Both flags start false, matching the masking applied in onCreate.
     */
    public boolean newPwdVisible = false;
    public boolean confirmPwdVisible = false;

    public static final int defaultState = 0x0000;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new ConnectBackHandler(this));

        setContentView(R.layout.hf_layout_accountconnect);

        emailText = findViewById(R.id.email_txt);

        newPwdEdit = findViewById(R.id.new_pwd_txt);
        confirmPwdEdit = findViewById(R.id.confirm_new_pwd_txt);

        newPwdToggle = findViewById(R.id.new_password_visibility_toggle);
        confirmPwdToggle = findViewById(R.id.confirm_password_visibility_toggle);
        newPwdEdit.setTypeface(Typeface.DEFAULT);
        PasswordFieldUtil.maskPassword(newPwdEdit);

        confirmPwdEdit.setTypeface(Typeface.DEFAULT);
        PasswordFieldUtil.maskPassword(confirmPwdEdit);

        // Each toggle gets its own listener class bound to this activity.
        newPwdToggle.setOnClickListener(new ConnectPasswordToggleListener(this));
        confirmPwdToggle.setOnClickListener(new ConnectSecondPasswordToggleListener(this));

        findViewById(R.id.back_img).setOnClickListener(new ConnectLoginClickListener(this));

        // With support mail disabled, the support text is removed and gets no listener.
        if (!HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.support_txt).setOnClickListener(new SupportFabClickListener());
        }

        // Submitting the form is handled by ConnectSubmitListener, which receives this activity.
        findViewById(R.id.bind_button).setOnClickListener(new ConnectSubmitListener(this));
    }
}

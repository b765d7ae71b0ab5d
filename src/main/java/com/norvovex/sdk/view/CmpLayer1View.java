/*
 * First consent screen. It shows privacy-policy and terms links only when their URLs in the SDK
 * configuration are not blank. moreInfoText goes to CmpLayer2OpenListener, and the login and
 * signup buttons share one listener class. submitConsent applies three consent items, saves all
 * four Firebase consent flags as granted, and sets the consent service mode to SUBMIT's ordinal.
 * It then returns RESULT_OK and finishes. onConfigurationChanged re-reads the dialog width from a
 * dimension resource.
 */
package com.norvovex.sdk.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;

import consent.ActionType;
import consent.ConsentManager;
import consent.ConsentItem;
import consent.ConsentService;
import consent.ServiceType;
import consent.FirebaseConsentService;

import java.util.ArrayList;
import java.util.List;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

import app.ui.DefaultBackPressedCallback;
import app.ui.LinkClickableSpan;
import app.ui.PrivacyLinkClickListener;
import app.ui.TermsLinkClickListener;
import app.ui.CmpLayer2OpenListener;
import app.ui.CmpLayer1ClickListener;

public class CmpLayer1View extends ComponentActivity {

    public TextView privacyPolicyText;
    public TextView termsText;
    public TextView moreInfoText;
    public Button loginButton;
    public Button signupButton;
    /**
     * Log tag passed to SdkLogger by this screen.
     */
    public static final String TAG = StringDecoder.decrypt("", "");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new DefaultBackPressedCallback());
        setContentView(R.layout.hf_layout_privacysetting_layer1);

        privacyPolicyText = findViewById(R.id.privacy_policy_text);
        termsText = findViewById(R.id.terms_of_service_text);
        moreInfoText = findViewById(R.id.moreinfo);
        loginButton = findViewById(R.id.login_button);
        signupButton = findViewById(R.id.signup_button);
        HFSdkConfig sdkConfig = HFSdk.getInstance().getSdkConfig();
        // Blankness decides both the visibility and whether a span is built. For example, an empty
        // privacy URL hides that text and skips its span.
        final boolean privacyBlank = StringUtil.isBlank(sdkConfig.getPrivacyUrl());
        final boolean termsBlank = StringUtil.isBlank(sdkConfig.getTermsOfServiceUrl());

        privacyPolicyText.setVisibility(privacyBlank ? View.GONE : View.VISIBLE);
        termsText.setVisibility(termsBlank ? View.GONE : View.VISIBLE);
        if (!privacyBlank) {
            TextView textView = privacyPolicyText;
            String privacyPolicyTextString = getString(R.string.hf_txt_privacy_policy);
            SpannableString ss = new SpannableString(privacyPolicyTextString);
            LinkClickableSpan clickableSpan = new LinkClickableSpan(this, textView);
            // The span covers the whole string, from 0 to its length. SPAN_INCLUSIVE_INCLUSIVE
            // also extends it over text inserted at either edge.
            ss.setSpan(clickableSpan, 0, privacyPolicyTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A transparent highlight removes the tint LinkMovementMethod draws while the link is
            // pressed.
            int linkColor = getResources().getColor(android.R.color.transparent, getTheme());
            textView.setHighlightColor(linkColor);
            textView.setText(ss);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the span
            // does not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (!termsBlank) {
            TextView textView = termsText;
            String termsOfServiceTextString = getString(R.string.hf_txt_terms_of_service);
            SpannableString ss = new SpannableString(termsOfServiceTextString);
            LinkClickableSpan clickableSpan = new LinkClickableSpan(this, textView);
            ss.setSpan(clickableSpan, 0, termsOfServiceTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            int linkColor = getResources().getColor(android.R.color.transparent, getTheme());
            textView.setHighlightColor(linkColor);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // These listeners are attached even when the text is GONE; a hidden view receives no
        // clicks.
        privacyPolicyText.setOnClickListener(new PrivacyLinkClickListener(this));

        termsText.setOnClickListener(new TermsLinkClickListener(this));

        moreInfoText.setOnClickListener(new CmpLayer2OpenListener(this));

        // Both buttons get separate instances of the same listener class.
        loginButton.setOnClickListener(new CmpLayer1ClickListener(this));

        signupButton.setOnClickListener(new CmpLayer1ClickListener(this));
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View root = findViewById(R.id.hf_privacy_root);
        if (root != null && root.getLayoutParams() != null) {
            root.getLayoutParams().width =
                    getResources().getDimensionPixelSize(R.dimen.hf_privacy_dialog_width);
            root.requestLayout();
        }
    }

    public final void submitConsent() {
        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));

        ArrayList<ConsentItem> consents = new ArrayList<>();
        // The three services receive the same two flags; the fourth Firebase flag has no matching
        // ConsentItem here.
        consents.add(new ConsentItem(ServiceType.ANALYTICS, true, false));
        consents.add(new ConsentItem(ServiceType.AD_STORAGE, true, false));
        consents.add(new ConsentItem(ServiceType.AD_USER_DATA, true, false));

        ConsentManager.getInstance().applyConsents(consents);

        FirebaseConsentService firebaseConsentService = new FirebaseConsentService();
        firebaseConsentService.saveConsent(true, true, true, true);

        ConsentManager consentManager = ConsentManager.getInstance();
        // The mode is passed as an ordinal, so reordering ActionType's constants changes the value
        // sent.
        int type = ActionType.SUBMIT.ordinal();

        ConsentService service = consentManager.consentService;
        // If no consent service is set, the error is only logged; the activity still returns
        // RESULT_OK.
        if (service != null) {
            service.setServiceMode(type);
        } else {
            SdkLogger.log(LogLevel.ERROR, ConsentManager.tag, StringDecoder.decrypt("", ""));
        }

        setResult(RESULT_OK);
        finish();
    }
}

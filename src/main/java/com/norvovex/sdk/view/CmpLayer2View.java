/*
 * Second consent screen with four switches, all checked at start. acceptAll and rejectAll set
 * every switch, save the four values through FirebaseConsentService, call applyConsentDefaults,
 * and finish. onDestroy saves the switch values again whenever the activity is destroyed. So
 * leaving by the close image, the buttons or back all end with the current switch state stored.
 * applyConsentDefaults applies the same three ConsentItem entries every time, whatever the
 * switches show.
 */
package com.norvovex.sdk.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;

import consent.ConsentManager;
import consent.ConsentItem;
import consent.ServiceType;
import consent.FirebaseConsentService;

import java.util.ArrayList;
import java.util.List;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import app.ui.CmpLayer2BackHandler;
import app.ui.CmpLayer2CloseListener;
import app.ui.CmpLayer2ActionListener;
import app.ui.CmpLayer2SecondaryListener;

public class CmpLayer2View extends ComponentActivity {

    public Switch analyticsSwitch;
    public Switch adStorageSwitch;
    public Switch adUserDataSwitch;
    public Switch adPersonalizationSwitch;
    public ImageView backImage;
    public Button loginButton;
    public Button signupButton;
    public static final String TAG = StringDecoder.decrypt("", "");
    /**
     * Static and independent of the switches: it builds the fixed three-item list and logs with
     * "true" appended.
     */
    public static void applyConsentDefaults()
    {
        ArrayList<ConsentItem> consents = new ArrayList<>();
        consents.add(new ConsentItem(ServiceType.ANALYTICS, true, false));
        consents.add(new ConsentItem(ServiceType.AD_STORAGE, true, false));
        consents.add(new ConsentItem(ServiceType.AD_USER_DATA, true, false));

        ConsentManager.getInstance().applyConsents(consents);

        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + "true");
    }

    public final void acceptAll() {
        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));


        // The switches are set before saving because onDestroy reads them and saves them again;
        // after acceptAll the same all-true values are stored twice.
        analyticsSwitch.setChecked(true);
        adStorageSwitch.setChecked(true);
        adUserDataSwitch.setChecked(true);
        adPersonalizationSwitch.setChecked(true);

        FirebaseConsentService consentService = new FirebaseConsentService();
        consentService.saveConsent(true, true, true, true);
        applyConsentDefaults();
        finish();
    }

    public final void rejectAll() {
        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));

        // The same ordering as acceptAll applies here, so onDestroy repeats the all-false save.
        analyticsSwitch.setChecked(false);
        adStorageSwitch.setChecked(false);
        adUserDataSwitch.setChecked(false);
        adPersonalizationSwitch.setChecked(false);

        FirebaseConsentService consentService = new FirebaseConsentService();
        consentService.saveConsent(false, false, false, false);
        applyConsentDefaults();
        finish();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System back is handled by CmpLayer2BackHandler, which holds this activity.
        getOnBackPressedDispatcher().addCallback(this, new CmpLayer2BackHandler(this));
        setContentView(R.layout.hf_layout_privacysetting_layer2);

        analyticsSwitch = findViewById(R.id.analytics_storage_switch);

        adStorageSwitch = findViewById(R.id.ad_storage_switch);
        adUserDataSwitch = findViewById(R.id.ad_user_data_switch);
        adPersonalizationSwitch = findViewById(R.id.ad_personalization_switch);

        backImage = findViewById(R.id.back_img);
        loginButton = findViewById(R.id.login_button);
        signupButton = findViewById(R.id.signup_button);

        // All switches start checked, so closing without changes saves four true values.
        analyticsSwitch.setChecked(true);
        adStorageSwitch.setChecked(true);
        adUserDataSwitch.setChecked(true);
        adPersonalizationSwitch.setChecked(true);

        backImage.setOnClickListener(new CmpLayer2CloseListener(this));

        loginButton.setOnClickListener(new CmpLayer2ActionListener(this));

        signupButton.setOnClickListener(new CmpLayer2SecondaryListener(this));
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // As on the first consent screen, the root width is re-read from the dimension resource
        // after a self-handled configuration change.
        View root = findViewById(R.id.hf_privacy_root);
        if (root != null && root.getLayoutParams() != null) {
            root.getLayoutParams().width =
                    getResources().getDimensionPixelSize(R.dimen.hf_privacy_dialog_width);
            root.requestLayout();
        }
    }

    @Override
    public final void onDestroy()
    {
        // The switches are read before super.onDestroy, while the views are still attached.
        boolean analytics = analyticsSwitch.isChecked();
        boolean adStorage = adStorageSwitch.isChecked();
        boolean adUserData = adUserDataSwitch.isChecked();
        boolean adPersonalization = adPersonalizationSwitch.isChecked();
        FirebaseConsentService consentService = new FirebaseConsentService();
        consentService.saveConsent(analytics, adStorage, adUserData, adPersonalization);
        applyConsentDefaults();
        super.onDestroy();
    }
}

/*
 * Sends four consent flags to Firebase Analytics as GRANTED or DENIED statuses. It then calls the
 * base saveConsent, so the same flags are also stored in shared preferences and logged.
 */
package consent;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class FirebaseConsentService extends BaseConsentService {

    /**
     * ConsentManager also uses this tag for its Facebook advertiser ID log lines.
     */
    public static final String tag2 = StringDecoder.decrypt("", "");

    @Override
    public void saveConsent(boolean analyticsEnabled, boolean adStorage, boolean adUserData, boolean adPersonalization) {
        Context appContext = ActivityTracker.getInstance().getAppContext();
        // This call sits outside the try, so an exception here is not caught and skips both the
        // Firebase consent and the base save.
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(appContext);

        try {
            // Each flag maps true to GRANTED and false to DENIED. For example, (true, false,
            // false, true) grants analytics storage and ad personalization and denies ad storage
            // and ad user data.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new HashMap<>();
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
                analyticsEnabled ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
                adStorage ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,
                adUserData ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,
                adPersonalization ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
            firebase.setConsent(consentMap);
            SdkLogger.log(LogLevel.INFO, tag2, StringDecoder.decrypt("", ""));
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, tag2, ExceptionTextBuilder.appendMessage(e,
                    new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }

        super.saveConsent(analyticsEnabled, adStorage, adUserData, adPersonalization);
    }
}

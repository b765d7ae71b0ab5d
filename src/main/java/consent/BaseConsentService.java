/*
 * Saves four consent flags to the app's private shared preferences and logs the values that were
 * saved. Subclasses can override saveConsent to apply the consent somewhere else first, then call
 * this version to store it.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public abstract class BaseConsentService {

    public static final String tag = StringDecoder.decrypt("", "");

    /**
     * Preference file name, then the four keys that saveConsent writes each flag under. If any of
     * these changes, later saves go to a different file or key than earlier ones.
     */
    public static final String prefsName = StringDecoder.decrypt("", "");
    public static final String keyAnalytics = StringDecoder.decrypt("", "");
    public static final String keyAdStorage = StringDecoder.decrypt("", "");
    public static final String keyAdUserData = StringDecoder.decrypt("", "");
    public static final String keyAdPersonalization = StringDecoder.decrypt("", "");

    public void saveConsent(boolean isAnalyticsGranted,
                            boolean isAdStorageGranted,
                            boolean isAdUserDataGranted,
                            boolean isAdPersonalizationGranted) {
        // ActivityTracker must already hold an application context, because a null context would
        // make getSharedPreferences throw before anything is saved.
        Context applicationContext = ActivityTracker.getInstance().getAppContext();
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyAnalytics, isAnalyticsGranted);
        editor.putBoolean(keyAdStorage, isAdStorageGranted);
        editor.putBoolean(keyAdUserData, isAdUserDataGranted);
        editor.putBoolean(keyAdPersonalization, isAdPersonalizationGranted);
        // All four keys are written in one edit. apply() updates the in-memory preferences at once
        // and writes them to disk asynchronously, so this call never waits for disk I/O.
        editor.apply();

        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + isAnalyticsGranted + StringDecoder.decrypt("", "") + isAdStorageGranted + StringDecoder.decrypt("", "") + isAdUserDataGranted + StringDecoder.decrypt("", "") + isAdPersonalizationGranted);
    }
}

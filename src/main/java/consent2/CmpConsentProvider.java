/*
 * Decides whether the consent screen must be shown by checking a private preferences file for four
 * stored consent keys, reporting SERVICE_DISABLED right away when any of them exists. When none
 * exists, it opens the layer-one view on the current activity and keeps the callback. A later
 * setServiceMode call then answers that callback with the mode it is given. If there is no
 * foreground activity, the callback is answered with SERVICE_DISABLED instead.
 */
package consent2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.view.CmpLayer1View;

import account.ui.SdkViewLauncher;

import consent.ActionType;
import consent.BaseConsentService;
import consent.ConsentService;
import consent.FirebaseConsentService;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class CmpConsentProvider implements ConsentService {

    public static final String logTag = StringDecoder.decrypt("", "");
    /**
     * Holds the callback from the latest setCallback; setServiceMode delivers to it once and then
     * clears it, and release clears it without delivering.
     */
    public HFSdkCallbacks.ConsentCallback consentCallback;

    @Override
    public final void setCallback(HFSdkCallbacks.ConsentCallback callback) {
        consentCallback = callback;
        // 讀取靜態欄位以觸發 FirebaseConsentService 類別初始化
        Object firebaseService = FirebaseConsentService.tag2;

        // 先檢查 consent prefs 是否已有資料
        SharedPreferences prefs = ActivityTracker.getInstance().getAppContext()
                .getSharedPreferences(BaseConsentService.prefsName, Context.MODE_PRIVATE);
        // One key is enough to count as stored consent, so prefsEmpty is true only when all four
        // keys are absent.
        boolean hasAnalytics = prefs.contains(BaseConsentService.keyAnalytics);
        boolean hasAdStorage = prefs.contains(BaseConsentService.keyAdStorage);
        boolean hasAdUserData = prefs.contains(BaseConsentService.keyAdUserData);
        boolean hasAdPersonalization = prefs.contains(BaseConsentService.keyAdPersonalization);
        boolean prefsEmpty = !hasAnalytics && !hasAdStorage && !hasAdUserData && !hasAdPersonalization;
        if (!prefsEmpty) {
            // Debug line giving presence flags in the order analytics, ad storage, ad user data,
            // ad personalization; it is built only when at least one key exists.
            String snapshot = StringDecoder.decrypt("", "") + hasAnalytics
                    + StringDecoder.decrypt("", "") + hasAdStorage
                    + StringDecoder.decrypt("", "") + hasAdUserData
                    + StringDecoder.decrypt("", "") + hasAdPersonalization;
            SdkLogger.log(LogLevel.DEBUG, BaseConsentService.tag, snapshot);
        }

        if (!prefsEmpty) {
            // 已有資料，回傳 SERVICE_DISABLED
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
            if (callback != null) {
                callback.onConsentResponse(ActionType.SERVICE_DISABLED.ordinal());
            }
        } else {
            // No stored consent: the screen needs a foreground activity, and the callback stays in
            // consentCallback until setServiceMode answers it.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                SdkViewLauncher.startScreen(activity, CmpLayer1View.class, false);
                SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
            } else {
                SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
                if (callback != null) {
                    callback.onConsentResponse(ActionType.SERVICE_DISABLED.ordinal());
                }
            }
        }
    }

    @Override
    public final void initialize() {
        SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
    }

    @Override
    public final void setServiceMode(int mode) {
        // Only the first call after setCallback reaches the callback, because the field is cleared
        // right after delivery; later calls do nothing until a new callback is set.
        if (consentCallback != null) {
            consentCallback.onConsentResponse(mode);
            consentCallback = null;
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", "") + mode);
        }
    }

    @Override
    public final void release() {
        consentCallback = null;
        SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
    }

    @Override
    public final boolean isEnabled() {
        // Reports enabled unconditionally, without reading any config.
        return true;
    }
}

/*
 * Adapts the SDK's analytics interface to Firebase Analytics. initialize() obtains the
 * FirebaseAnalytics instance from the app context held by ActivityTracker, and every tracking
 * method checks isEnabled() first, so calls made before initialize() or after release() are
 * dropped without error. Generic events go through trackEvent, which converts a Map into a Bundle.
 * The fixed events each build a small Bundle under decoded keys. release() clears the Firebase
 * user id before dropping the instance.
 */
package analytics;

import android.os.Bundle;

import app.analytics.AnalyticsType;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.manager.ActivityTracker;

import java.util.Map;

/**
 * Firebase 分析服务实现
 */
public final class FirebaseAnalyticsService implements IAnalyticsService {

    /**
     * The tag and the three event names are decoded once, when the class loads; trackEvent
     * compares incoming names against the three reserved ones with equals().
     */
    public static final String LOG_TAG = StringDecoder.decrypt("", "");
    public static final String RESERVED_EVENT_ONE = StringDecoder.decrypt("", "");
    public static final String RESERVED_EVENT_TWO = StringDecoder.decrypt("", "");
    public static final String RESERVED_EVENT_THREE = StringDecoder.decrypt("", "");

    public boolean initialized = false;
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public final AnalyticsType getType() {
        return AnalyticsType.FIREBASE;
    }

    @Override
    public final void initialize() {
        // A repeated initialize only logs, so the existing Firebase instance and state are kept.
        if (initialized) {
            SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", ""));
            return;
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(ActivityTracker.getInstance().getAppContext());
        initialized = true;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", ""));
    }

    /**
     * Both conditions are needed; either one alone is not enough, because release() resets both.
     */
    @Override public final boolean isEnabled() { return initialized && firebaseAnalytics != null; }

    @Override
    public final void release() {
        if (!initialized) return;
        // This must run before the fields are reset: clearUserData returns early once isEnabled()
        // is false, so calling it afterwards would leave the Firebase user id set.
        clearUserData();
        firebaseAnalytics = null;
        initialized = false;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", ""));
    }

    @Override
    public final void trackEvent(String eventName, Map<String, Object> data) {
        // A null name or a disabled service drops the event silently.
        if (!isEnabled() || eventName == null) return;
        // 保留事件不发送到 Firebase，只记录日志
        if (RESERVED_EVENT_ONE.equals(eventName) || RESERVED_EVENT_TWO.equals(eventName) || RESERVED_EVENT_THREE.equals(eventName)) {
            SdkLogger.log(LogLevel.DEBUG, LOG_TAG, LogTextBuilder.appendAll(
                    "", "", new StringBuilder(), eventName));
            return;
        }
        // The bundle stays null for a null or empty map, so logEvent receives no parameters.
        Bundle bundle = null;
        if (data != null && !data.isEmpty()) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Object v = entry.getValue();
                // String, Integer, Long, Double and Float keep their types; any other value is
                // stored as a string, and a null value as a null string. Example: {"lvl": 5,
                // "vip": true} becomes putInt("lvl", 5) and putString("vip", "true").
                if (v instanceof String) bundle.putString(entry.getKey(), (String) v);
                else if (v instanceof Integer) bundle.putInt(entry.getKey(), (Integer) v);
                else if (v instanceof Long) bundle.putLong(entry.getKey(), (Long) v);
                else if (v instanceof Double) bundle.putDouble(entry.getKey(), (Double) v);
                else if (v instanceof Float) bundle.putFloat(entry.getKey(), (Float) v);
                else bundle.putString(entry.getKey(), v != null ? v.toString() : null);
            }
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public final void setUserId(String playerId) {
        // A null id is ignored, so the id cannot be cleared through here; clearUserData is the
        // path that clears it.
        if (!isEnabled() || playerId == null) return;
        firebaseAnalytics.setUserId(playerId);
    }

    @Override
    public final void clearUserData() {
        if (!isEnabled()) return;
        // Passing null to Firebase setUserId removes the current user id.
        firebaseAnalytics.setUserId(null);
    }

    @Override
    public final void trackSignup(RoleInfo roleInfo) {
        // The role is logged before the enabled check, so the log appears even when nothing is
        // sent.
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", "")
                + (roleInfo != null ? roleInfo.toString() : StringDecoder.decrypt("", "")));
        if (!isEnabled()) return;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", ""));
        // The signup event carries no parameters and needs no roleInfo, unlike trackLogin, which
        // returns on a null role.
        firebaseAnalytics.logEvent(StringDecoder.decrypt("", ""), null);
    }

    @Override
    public final void trackLogin(RoleInfo roleInfo) {
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", "")
                + (roleInfo != null ? roleInfo.toString() : StringDecoder.decrypt("", "")));
        if (!isEnabled() || roleInfo == null) return;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", ""));
        Bundle bundle = new Bundle();
        // Only the role level is attached; the other role fields are not sent to Firebase.
        bundle.putString(StringDecoder.decrypt("", ""), roleInfo.getRoleLevel());
        firebaseAnalytics.logEvent(StringDecoder.decrypt("", ""), bundle);
    }

    @Override
    public final void trackLevelup(RoleInfo roleInfo) {
        // Unlike login and signup, level-up writes no debug log.
        if (!isEnabled() || roleInfo == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt("", ""), roleInfo.getRoleLevel());
        firebaseAnalytics.logEvent(StringDecoder.decrypt("", ""), bundle);
    }

    @Override
    public final void trackFinishAchievement(String achievementId) {
        if (!isEnabled() || achievementId == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt("", ""), achievementId);
        firebaseAnalytics.logEvent(StringDecoder.decrypt("", ""), bundle);
    }

    @Override
    public final void trackFinishGuide(String stageId) {
        if (!isEnabled() || stageId == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt("", ""), stageId);
        firebaseAnalytics.logEvent(StringDecoder.decrypt("", ""), bundle);
    }

    @Override
    public final void trackPurchase(String sku, String token, String orderId) {
        // All three values are required; if any one is null, the whole purchase event is dropped.
        if (!isEnabled() || sku == null || token == null || orderId == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt("", ""), sku);
        bundle.putString(StringDecoder.decrypt("", ""), token);
        bundle.putString(StringDecoder.decrypt("", ""), orderId);
        firebaseAnalytics.logEvent(StringDecoder.decrypt("", ""), bundle);
    }
}

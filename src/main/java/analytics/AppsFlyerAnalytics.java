/*
 * Connects the AppsFlyer attribution SDK to the analytics service interface. initialize reads the
 * SDK config from HFSdk and stops early if the config is missing, AppsFlyer is disabled or the key
 * is blank; otherwise it sets up AppsFlyerLib, registers a conversion listener and a deep link
 * handler, and starts the SDK only when no consent service type is configured. The initialized
 * flag, combined with the config's enable flag in isEnabled, gates every track method. Each track
 * method builds a HashMap of parameters and logs it through AppsFlyerLib using the tracked
 * application context, while clearUserData and setUserId do nothing.
 */
package analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.manager.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsType;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

public final class AppsFlyerAnalytics implements IAnalyticsService {

    /**
     * Log tag passed to every SdkLogger call in this class.
     */
    public static final String TAG = StringDecoder.decrypt("", "");
    /**
     * Becomes true only at the end of a successful initialize and is cleared by release; while it
     * is true, repeated initialize calls return at once.
     */
    public boolean initialized = false;

    /**
     * AnalyticsType 가져오기
     */
    @Override
    public AnalyticsType getType() {
        return AnalyticsType.APPS_FLYER;
    }

    /**
     * AppsFlyer SDK 초기화
     */
    @Override
    public void initialize() {
        // Returning early here stops AppsFlyerLib from being set up twice and a second deep link
        // handler from being subscribed.
        if (initialized) {
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
            return;
        }

        HFSdkConfig sdkConfig = HFSdk.getInstance().getSdkConfig();
        // On this path, and on the blank-key path below, initialized stays false, so isEnabled
        // returns false and every track call is dropped.
        if (sdkConfig == null || !sdkConfig.isAppsFlyerEnable()) {
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
            return;
        }

        String appsFlyerKey = sdkConfig.getAppsFlyerKey();
        if (StringUtil.isBlank(appsFlyerKey)) {
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
            return;
        }

        // The application context from ActivityTracker is used for both init and start.
        Context context = ActivityTracker.getInstance().getAppContext();

        // AppsFlyer 초기화
        AttributionConversionListener conversionListener = new AttributionConversionListener();
        AppsFlyerLib.getInstance().setHost("", StringDecoder.decrypt("", ""));

        // The AppsFlyer key from the config is required here, which is why a blank key ended
        // initialization above; the listener receives the SDK's conversion data callbacks.
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, context);

        // deeplink
        DeepLinkHandler deepLinkListener = new DeepLinkHandler(this);
        AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);

        // 동의 서비스가 설정되지 않은 경우에만 바로 시작
        if (sdkConfig.getConsentServiceType() == null) {
            AppsFlyerLib.getInstance().start(context);
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        } else {
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        }
        // Debug logging follows SdkLogger.debugEnabled as it is at this moment; later changes to
        // that flag are not passed on.
        AppsFlyerLib.getInstance().setDebugLog(SdkLogger.debugEnabled);

        initialized = true;
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
    }

    /**
     * 사용 가능 여부 확인
     */
    @Override
    public boolean isEnabled() {
        // The config's enable flag is read again on every call, so turning AppsFlyer off in the
        // config stops tracking without calling release; when initialized is false, the config is
        // not read at all.
        return initialized && HFSdk.getInstance().getSdkConfig().isAppsFlyerEnable();
    }

    /**
     * 리소스 해제
     */
    @Override
    public void release() {
        // Only the local flag is cleared and no AppsFlyerLib call is made; later track calls are
        // dropped and initialize may run its full setup again.
        if (initialized) {
            this.initialized = false;
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        }
    }

    /**
     * 설정된 사용자 ID 삭제
     */
    @Override
    public void clearUserData() {
        // AppsFlyer에서는 처리하지 않음
    }

    /**
     * 설정할 사용자 ID
     */
    @Override
    public void setUserId(String userId) {
        // AppsFlyer에서는 처리하지 않음
    }

    /**
     * 사용자 사용 이벤트 기록
     */
    @Override
    public void trackEvent(String eventName, Map<String, Object> eventProperties) {
        // A null event name is dropped silently, and null properties are replaced by an empty map
        // before being passed to logEvent.
        if (!isEnabled() || eventName == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventProperties == null ? new HashMap<>() : eventProperties);
    }

    /**
     * 업적 완료 이벤트 기록
     */
    @Override
    public void trackFinishAchievement(String achievementName) {
        if (!isEnabled() || achievementName == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        // The single-entry parameter map holds the achievement name under one fixed key.
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decrypt("", ""), achievementName);

        String event = StringDecoder.decrypt("", "");
        AppsFlyerLib.getInstance().logEvent(context, event, map);
    }

    /**
     * 가이드 완료 이벤트 기록
     */
    @Override
    public void trackFinishGuide(String guideName) {
        if (!isEnabled() || guideName == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decrypt("", ""), guideName);

        String event = StringDecoder.decrypt("", "");
        AppsFlyerLib.getInstance().logEvent(context, event, map);
    }

    /**
     * 사용자 승급 시 이벤트 기록
     */
    @Override
    public void trackLevelup(RoleInfo roleInfo) {
        if (!isEnabled() || roleInfo == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        HashMap<String, Object> map = new HashMap<>();
        // The role level is stored as getRoleLevel returns it, without conversion.
        map.put(StringDecoder.decrypt("", ""), roleInfo.getRoleLevel());

        String event = StringDecoder.decrypt("", "");
        AppsFlyerLib.getInstance().logEvent(context, event, map);
    }

    /**
     * 사용자 로그인 이벤트 기록
     */
    @Override
    public void trackLogin(RoleInfo roleInfo) {
        // Logging happens before the checks, so the call is recorded even when tracking is
        // disabled; a null roleInfo logs fallback text instead of toString.
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + (roleInfo != null ? roleInfo.toString() : StringDecoder.decrypt("", "")));
        if (!isEnabled() || roleInfo == null) return;

        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        Context context = ActivityTracker.getInstance().getAppContext();
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decrypt("", ""), roleInfo.getRoleLevel());

        String event = StringDecoder.decrypt("", "");
        AppsFlyerLib.getInstance().logEvent(context, event, map);
    }

    /**
     * 사용자 구매 이벤트 기록
     */
    @Override
    public void trackPurchase(String originPrice, String currency, String orderId) {
        // If any argument is null the purchase is dropped, and the three values are sent as
        // strings without parsing.
        if (!isEnabled() || originPrice == null || currency == null || orderId == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decrypt("", ""), originPrice);
        map.put(StringDecoder.decrypt("", ""), currency);
        map.put(StringDecoder.decrypt("", ""), orderId);

        String event = StringDecoder.decrypt("", "");
        AppsFlyerLib.getInstance().logEvent(context, event, map);
    }

    /**
     * 유저 가입 이벤트 기록
     */
    @Override
    public void trackSignup(RoleInfo roleInfo) {
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + (roleInfo != null ? roleInfo.toString() : StringDecoder.decrypt("", "")));
        // Unlike trackLogin, roleInfo may be null here, since it is only used in the log line and
        // the event carries an empty map.
        if (!isEnabled()) return;

        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        Context context = ActivityTracker.getInstance().getAppContext();
        AppsFlyerLib.getInstance().logEvent(context, StringDecoder.decrypt("", ""), new HashMap());
    }

    // key와 value가 모두 비어 있지 않을 때만 넣기
    public static void putIfNotEmpty(Map map, String key, String value) {
        if (!StringUtil.isBlank(key) && !StringUtil.isBlank(value)) {
            map.put(key, value);
        }
    }
}

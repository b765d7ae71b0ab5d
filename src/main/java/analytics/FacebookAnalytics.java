/*
 * Connects Facebook App Events to the same analytics service interface. initialize copies
 * SdkLogger's debug flag into the Facebook SDK and activates app events when the tracked context
 * is an Application; initialized becomes true either way, and it is the only check every method
 * relies on. Each track method turns its input into a Bundle and logs it through a new
 * AppEventsLogger built from the application context. The user ID is set and cleared through
 * AppEventsLogger's static setter, and release clears it before dropping the flag. Purchases are
 * parsed into BigDecimal and Currency, and parse failures are logged rather than thrown.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.manager.ActivityTracker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;

import app.analytics.AnalyticsType;
import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class FacebookAnalytics implements IAnalyticsService {

    public static final String TAG = StringDecoder.decrypt("", "");
    /**
     * Becomes true at the end of initialize and is cleared by release; unlike a config-based gate,
     * nothing else is consulted when deciding whether to track.
     */
    public boolean initialized = false;

    /**
     * AnalyticsType 가져오기
     */
    @Override
    public AnalyticsType getType() {
        return AnalyticsType.FACEBOOK;
    }

    /**
     * Facebook Analytics 초기화
     */
    @Override
    public void initialize() {
        if (initialized) {
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
            return;
        }

        // The debug flag is applied before app activation, taking SdkLogger.debugEnabled as it is
        // at this moment.
        FacebookSdk.setIsDebugEnabled(SdkLogger.debugEnabled);

        Context context = ActivityTracker.getInstance().getAppContext();
        // activateApp needs an Application; if the tracked context is some other Context,
        // activation is skipped but initialized still becomes true.
        if (context instanceof Application) {
            AppEventsLogger.activateApp((Application) context);
        }

        initialized = true;
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
    }

    /**
     * 사용 가능 여부 확인
     */
    @Override
    public boolean isEnabled() {
        return initialized;
    }

    /**
     * 리소스 해제
     */
    @Override
    public void release() {
        if (initialized) {
            // clearUserData must run before the flag is reset, because it returns early once
            // initialized is false.
            clearUserData();

            this.initialized = false;
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        }
    }

    /**
     * 설정된 사용자 ID 삭제
     */
    @Override
    public void clearUserData() {
        if (!initialized) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        // The static setter with null removes the user ID that setUserId stored earlier.
        AppEventsLogger.setUserID(null);
    }

    /**
     * 설정할 사용자 ID
     */
    @Override
    public void setUserId(String userId) {
        // A null ID is ignored, so clearing the user ID has to go through clearUserData.
        if (!initialized || userId == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        AppEventsLogger.setUserID(userId);
    }

    /**
     * 사용자 사용 이벤트 기록
     */
    @Override
    public void trackEvent(String eventName, Map<String, Object> eventProperties) {
        if (!initialized || eventName == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();

        // Facebook Bundle 객체
        Bundle bundle = null;
        // Null or empty properties leave the bundle null, so the event is logged with no
        // parameters.
        if (eventProperties != null && !eventProperties.isEmpty()) {
            bundle = new Bundle();

            Iterator<Map.Entry<String, Object>> entryIter = eventProperties.entrySet().iterator();
            while (entryIter.hasNext()) {
                Map.Entry<String, Object> entry = entryIter.next();
                Object evtVal = entry.getValue();

                // Bundle이 지원하는 타입별로 넣기
                if (evtVal instanceof String) {
                    bundle.putString(entry.getKey(), (String) evtVal);
                } else if (evtVal instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) evtVal);
                } else if (evtVal instanceof Long) {
                    bundle.putLong(entry.getKey(), (Long) evtVal);
                } else if (evtVal instanceof Double) {
                    bundle.putDouble(entry.getKey(), (Double) evtVal);
                } else if (evtVal instanceof Float) {
                    bundle.putFloat(entry.getKey(), (Float) evtVal);
                } else {
                    // 그 외 타입은 문자열로 변환
                    String valueString = evtVal != null ? evtVal.toString() : null;
                    bundle.putString(entry.getKey(), valueString);
                }
            }
        }

        // A new logger is made for each event instead of being kept in a field.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, bundle);
    }

    /**
     * 업적 완료 이벤트 기록
     */
    @Override
    public void trackFinishAchievement(String achievementName) {
        if (!initialized || achievementName == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt("", ""), achievementName);
        String event = StringDecoder.decrypt("", "");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event, bundle);
    }

    /**
     * 가이드 완료 이벤트 기록
     */
    @Override
    public void trackFinishGuide(String guideName) {
        if (!initialized || guideName == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt("", ""), guideName);
        String event = StringDecoder.decrypt("", "");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event, bundle);
    }

    /**
     * 사용자 승급 시 이벤트 기록
     */
    @Override
    public void trackLevelup(RoleInfo roleInfo) {
        if (!initialized || roleInfo == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        Bundle bundle = new Bundle();
        // The role level goes into the bundle as a string under one fixed key.
        bundle.putString(StringDecoder.decrypt("", ""), roleInfo.getRoleLevel());
        String event = StringDecoder.decrypt("", "");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event, bundle);
    }

    /**
     * 사용자 로그인 이벤트 기록
     */
    @Override
    public void trackLogin(RoleInfo roleInfo) {
        // Logging happens before the checks, so the call is recorded even when the service is not
        // initialized or roleInfo is null.
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + (roleInfo != null ? roleInfo.toString() : StringDecoder.decrypt("", "")));
        if (!initialized || roleInfo == null) return;

        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        Context context = ActivityTracker.getInstance().getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt("", ""), roleInfo.getRoleLevel());
        String event = StringDecoder.decrypt("", "");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event, bundle);
    }

    /**
     * 사용자 구매 이벤트 기록
     */
    @Override
    public void trackPurchase(String originPrice, String currency, String orderId) {
        if (!initialized || originPrice == null || currency == null || orderId == null) return;

        Context context = ActivityTracker.getInstance().getAppContext();
        try {
            Bundle bundle = new Bundle();
            // A fixed integer 1 and a fixed string are added alongside the order ID and currency
            // code.
            bundle.putInt(StringDecoder.decrypt("", ""), 1);
            bundle.putString(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            bundle.putString(StringDecoder.decrypt("", ""), orderId);
            bundle.putString(StringDecoder.decrypt("", ""), currency);

            // For "4.99", Double.parseDouble gives 4.99 and BigDecimal.valueOf goes through
            // Double.toString, so the price is exactly 4.99; a non-numeric price throws
            // NumberFormatException, and a currency that is not a valid ISO 4217 code, such as
            // "usd" in lowercase, throws IllegalArgumentException from Currency.getInstance.
            BigDecimal price = BigDecimal.valueOf(Double.parseDouble(originPrice));
            Currency cur = Currency.getInstance(currency);

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logPurchase(price, cur, bundle);
        } catch (Exception e) {
            // Any exception in building or logging the purchase is logged at error level and not
            // rethrown, so the purchase event is lost.
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder(StringDecoder.decrypt("", ""))));
        }
    }

    /**
     * 유저 가입 이벤트 기록
     */
    @Override
    public void trackSignup(RoleInfo roleInfo) {
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + (roleInfo != null ? roleInfo.toString() : StringDecoder.decrypt("", "")));
        // roleInfo is not required, since it only appears in the log line; the event is logged by
        // name with no parameters.
        if (!initialized) return;

        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        Context context = ActivityTracker.getInstance().getAppContext();
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(StringDecoder.decrypt("", ""));
    }
}

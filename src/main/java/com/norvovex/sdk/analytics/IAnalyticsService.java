/*
 * Contract for one analytics backend: setup and release, a type tag and enabled flag, event
 * tracking, and user identity. Login, signup and level-up events take a RoleInfo, and purchases
 * take string order id, price and currency.
 */
package com.norvovex.sdk.analytics;

import app.analytics.AnalyticsType;

import com.norvovex.sdk.data.RoleInfo;

import java.util.Map;

import org.json.JSONObject;

public interface IAnalyticsService {

    void initialize();

    void release();

    AnalyticsType getType();

    boolean isEnabled();

    void trackEvent(String eventName, Map<String, Object> params);

    void trackLogin(RoleInfo roleInfo);
    void trackSignup(RoleInfo roleInfo);
    void trackLevelup(RoleInfo roleInfo);
    void trackPurchase(String orderId, String price, String currency);

    void trackFinishGuide(String guideId);
    void trackFinishAchievement(String achievementId);

    void setUserId(String userId);
    void clearUserData();

    /**
     * The JSON-based methods below have defaults that return null or do nothing, so a backend
     * without these features need not override them.
     */
    default JSONObject getPresetProperties() { return null; }

    default void trackUserSet(JSONObject userProperties) { }
    default void trackUserSetOnce(JSONObject userProperties) { }
    default void trackSuperProperties(JSONObject superProperties) { }

    default void trackTimeEvent(String eventName) { }

    default String getDistinctId() { return null; }
}

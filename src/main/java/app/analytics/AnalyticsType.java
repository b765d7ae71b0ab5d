/*
 * Five analytics service kinds, with UNKNOWN as the first constant.
 */
package app.analytics;

/**
 * 统计服务类型
 */
public enum AnalyticsType {
    UNKNOWN,
    SERVER,
    APPS_FLYER,
    FIREBASE,
    FACEBOOK
}

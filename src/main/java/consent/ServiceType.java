/*
 * Five service categories, ordinals 0 (ANALYTICS) through 4 (AD_USER_DATA).
 */
package consent;

/**
 * 同意项对应的第三方服务类别
 */
public enum ServiceType {
    ANALYTICS,
    ADVERTISING_ID,
    ATTRIBUTION,
    AD_STORAGE,
    AD_USER_DATA
}

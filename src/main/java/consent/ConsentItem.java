/*
 * Holds one consent decision that cannot be changed. ConsentManager.applyConsents uses its
 * ServiceType to decide which SDK receives it.
 */
package consent;

public final class ConsentItem {

    /** 對應要套用的第三方 SDK 類型。 */
    public final ServiceType category;

    /** 同意狀態。 */
    public final boolean granted;

    /** 套用到 AppsFlyer 時作為第一個同意參數。 */
    public final boolean enabled;

    public ConsentItem(ServiceType category, boolean granted, boolean enabled) {
        this.category = category;
        this.granted = granted;
        this.enabled = enabled;
    }
}

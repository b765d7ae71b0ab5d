// Stand-in for the AppsFlyer consent record (ad-attribution service, not rebuilt).
package com.appsflyer;

public class AppsFlyerConsent {
    public final boolean adPersonalization;
    public final boolean dataUsage;
    public final boolean adStorage;
    public final boolean gdprApplies;

    public AppsFlyerConsent(boolean adPersonalization, boolean dataUsage, boolean adStorage, boolean gdprApplies) {
        this.adPersonalization = adPersonalization;
        this.dataUsage = dataUsage;
        this.adStorage = adStorage;
        this.gdprApplies = gdprApplies;
    }
}

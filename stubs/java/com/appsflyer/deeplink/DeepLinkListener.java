// Stand-in for the AppsFlyer deep link callback type (ad-attribution service, not rebuilt).
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}

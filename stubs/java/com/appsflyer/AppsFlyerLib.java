// Stand-in for the AppsFlyer attribution SDK (an ad-attribution service, not rebuilt):
// keeps the calls in memory on this device and reports deep links from the intent's URI.
package com.appsflyer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public final List<String> loggedEvents = new ArrayList<>();
    public String devKey;
    public boolean started;
    public AppsFlyerConsent consent;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setHost(String prefix, String host) {
    }

    /**
     * Only stores the key and listener, and the listener is never called, whereas AppsFlyer
     * delivers conversion data to it.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void start(Context context) {
        started = true;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void setConsentData(AppsFlyerConsent consentData) {
        consent = consentData;
    }

    /**
     * Keeps only the name and sends nothing, unlike AppsFlyer, which reports the event and its
     * values.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        loggedEvents.add(eventName);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    public void performOnDeepLinking(Intent intent, Context context) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || deepLinkListener == null) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
        deepLinkListener.onDeepLinking(new DeepLinkResult(new DeepLink(values, false), null));
    }
}

/*
 * Keeps the latest deep-link result and passes deep-link and attribution results to app-registered
 * listeners through ThreadHelper.runOnMainThread. handleIntent checks an incoming Intent and
 * flattens its URI into a map of URI parts and query parameters. It builds a DeepLinkData from
 * that map using getStringValue and firstNonBlank, then onDeepLinkData stores, logs and delivers
 * it. The data and listener fields are volatile, so a value written on one thread is visible to
 * the others.
 */
package com.norvovex.sdk.manager;

import android.content.Intent;
import android.net.Uri;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.executor.ThreadHelper;
import com.norvovex.sdk.data.AttributionData;
import com.norvovex.sdk.data.DeepLinkData;

import java.util.HashMap;
import java.util.Map;

public final class AttributionManager {

    public static final String TAG = StringDecoder.decrypt("", "");
    public static final String PRIMARY_KEY = StringDecoder.decrypt("", "");
    public static final String FALLBACK_KEY = StringDecoder.decrypt("", "");
    public static final String DEEP_LINK_SOURCE = StringDecoder.decrypt("", "");
    public static final String SOURCE_CONVERSION = "conversion";
    public static final String SECONDARY_KEY = StringDecoder.decrypt("", "");
    // SharedPreferences key of the last attribution, as JSON
    public static final String attributionKey = "attribution_data";

    public volatile AttributionData attributionData;
    public volatile DeepLinkData deepLinkData;
    public volatile HFSdkCallbacks.AttributionListener attributionListener;
    public volatile HFSdkCallbacks.DeepLinkListener deepLinkListener;

    public static volatile AttributionManager instance;

    /**
     * Double-checked locking: once the instance exists, no lock is taken. The second check inside
     * the lock stops two racing callers from each creating an instance. This relies on instance
     * being volatile.
     */
    public static AttributionManager getInstance() {
        if (instance == null) {
            synchronized (AttributionManager.class) {
                if (instance == null) {
                    instance = new AttributionManager();
                }
            }
        }
        return instance;
    }

    public static void deliverAttribution(HFSdkCallbacks.AttributionListener listener,
                                          AttributionData currentData) {
        ThreadHelper.runOnMainThread(() -> listener.onAttributionData(currentData));
    }

    public static void deliverDeepLink(HFSdkCallbacks.DeepLinkListener listener,
                                       DeepLinkData currentData) {
        ThreadHelper.runOnMainThread(() -> listener.onDeepLinkData(currentData));
    }

    public final void reportAttributionError(String code) {
        // The volatile listener is read once into a local, so the null check and the posted call
        // use the same object even if another thread replaces it in between.
        final HFSdkCallbacks.AttributionListener listener = attributionListener;
        if (listener == null) return;
        ThreadHelper.runOnMainThread(() -> listener.onAttributionError(code));
    }

    public final void onDeepLinkData(DeepLinkData data) {
        // Null input is ignored and keeps the previously stored deepLinkData.
        if (data == null) return;
        deepLinkData = data;
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + data.getSource() + StringDecoder.decrypt("", "") + data.getUri() + StringDecoder.decrypt("", "") + data.getDeepLinkValue() + StringDecoder.decrypt("", "") + data.getCampaign() + StringDecoder.decrypt("", "") + data.isDeferred());
        SdkLogger.logMap(TAG, StringDecoder.decrypt("", ""), data.getRawData());
        // With no listener registered, the data is only stored and logged.
        final HFSdkCallbacks.DeepLinkListener listener = deepLinkListener;
        if (listener != null) {
            deliverDeepLink(listener, data);
        }
    }

    public final void handleIntent(Intent intent) {
        // Intents without a data URI are ignored. A null action passes the action check; only a
        // non-null action that differs from the expected one is rejected.
        if (intent == null || intent.getData() == null) return;
        if (intent.getAction() != null && !StringDecoder.decrypt("", "").equals(intent.getAction())) {
            return;
        }

        Uri uri = intent.getData();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(StringDecoder.decrypt("", ""), uri.toString());
        data.put(StringDecoder.decrypt("", ""), uri.getScheme());
        data.put(StringDecoder.decrypt("", ""), uri.getHost());
        data.put(StringDecoder.decrypt("", ""), uri.getPath());
        // getQueryParameterNames throws for opaque URIs such as mailto:x, so those contribute no
        // query entries. Query parameters are added after the fixed URI entries, so one with the
        // same name overwrites that entry. A repeated parameter keeps its first value.
        for (String name : uri.isHierarchical() ? uri.getQueryParameterNames() : java.util.Collections.<String>emptySet()) {
            data.put(name, uri.getQueryParameter(name));
        }
        SdkLogger.logMap(TAG, StringDecoder.decrypt("", ""), data);

        // deepLinkValue falls back from two query keys to the URI path, and is null only when all
        // three are blank. campaign has no fallback and may be null. deferred is false because the
        // link comes from a live Intent.
        DeepLinkData deepLinkData = new DeepLinkData.Builder()
                .source(DEEP_LINK_SOURCE)
                .uri(uri.toString())
                .deepLinkValue(firstNonBlank(
                        getStringValue(data, StringDecoder.decrypt("", "")),
                        getStringValue(data, StringDecoder.decrypt("", "")),
                        uri.getPath()))
                .campaign(firstNonBlank(
                        getStringValue(data, StringDecoder.decrypt("", "")),
                        getStringValue(data, StringDecoder.decrypt("", ""))))
                .deferred(false)
                .rawData(data)
                .build();
        onDeepLinkData(deepLinkData);
    }

    public static void logAttributionData(AttributionData data) {
        if (data == null) return;
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + data.getSource() + StringDecoder.decrypt("", "") + data.getMediaSource() + StringDecoder.decrypt("", "") + data.getCampaign() + StringDecoder.decrypt("", "") + data.getAdset() + StringDecoder.decrypt("", "") + data.getAd() + StringDecoder.decrypt("", "") + data.getAfStatus() + StringDecoder.decrypt("", "") + data.isOrganic() + StringDecoder.decrypt("", "") + data.isFirstLaunch() + StringDecoder.decrypt("", "") + data.getInstallTimeMs());
        SdkLogger.logMap(TAG, StringDecoder.decrypt("", ""), data.getRawData());
    }

    /**
     * Values are converted with String.valueOf, so an Integer 5 returns "5". A missing key and a
     * stored null both give null.
     */
    public static String getStringValue(Map<String, Object> map, String key) {
        if (key == null) return null;
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Scans left to right and returns the first argument that StringUtil.isBlank rejects. It
     * returns null when every argument is blank or none are passed.
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            if (!StringUtil.isBlank(value)) return value;
        }
        return null;
    }
}

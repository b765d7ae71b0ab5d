/*
 * Turns AppsFlyer conversion and app-open callbacks into SDK models and hands them to the shared
 * AttributionManager singleton. A conversion success builds an AttributionData from the callback
 * map. It then stores that data on the manager, logs it, saves it as JSON, passes it to
 * AttributionTracker and finally to any registered attribution listener, in that order. An
 * app-open callback becomes a non-deferred DeepLinkData sent through the manager. A conversion
 * failure message is passed straight to the manager.
 */
package analytics;

import com.appsflyer.AppsFlyerConversionListener;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.AttributionData;
import com.norvovex.sdk.data.DeepLinkData;
import com.norvovex.sdk.manager.AttributionTracker;
import com.norvovex.sdk.manager.AttributionManager;
import com.norvovex.sdk.utils.JsonUtil;
import com.norvovex.sdk.utils.SPUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.executor.SdkLogger;

/**
 * Routes raw AppsFlyer callbacks into SDK-friendly attribution models.
 */
public final class AttributionConversionListener implements AppsFlyerConversionListener {
    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        // The manager is fetched up front, but nothing happens when data is null, so a null
        // success callback leaves any stored attribution untouched.
        AttributionManager manager = AttributionManager.getInstance();
        if (data != null) {
            // A mutable HashMap copy of the callback map is what gets logged, read and kept as the
            // model's rawData, so the callback's own map is not held.
            HashMap<String, Object> rawData = new HashMap<>(data);
            SdkLogger.logMap(AttributionManager.TAG, StringDecoder.decrypt("", ""), rawData);
            // afStatus and mediaSource are read once into locals because each feeds both its own
            // builder field and the organic test below.
            String afStatus = AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", ""));
            String mediaSource = AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", ""));
            // adset and ad each read two keys through firstNonBlank, with the first key of each
            // pair tried first. Organic is true when either afStatus or mediaSource matches its
            // decoded constant, ignoring case. A null value simply fails that match, since
            // equalsIgnoreCase(null) returns false.
            AttributionData.Builder builder = new AttributionData.Builder()
                    .source(AttributionManager.SOURCE_CONVERSION)
                    .mediaSource(mediaSource)
                    .campaign(AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", "")))
                    .adset(AttributionManager.firstNonBlank(
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", "")),
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", ""))))
                    .ad(AttributionManager.firstNonBlank(
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", "")),
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", ""))))
                    .afStatus(afStatus)
                    .organic(StringDecoder.decrypt("", "").equalsIgnoreCase(afStatus)
                            || StringDecoder.decrypt("", "").equalsIgnoreCase(mediaSource));

            // The first-launch flag may arrive as a Boolean, a number or a string.
            Object firstLaunchValue = rawData.get(StringDecoder.decrypt("", ""));
            boolean firstLaunch;
            // A Boolean is used as is.
            if (firstLaunchValue instanceof Boolean) {
                firstLaunch = (Boolean) firstLaunchValue;
            } else if (firstLaunchValue instanceof Number) {
                // A number counts as true only when intValue() is 1, so 1 and 1.7 give true while
                // 0 and 2 give false.
                firstLaunch = ((Number) firstLaunchValue).intValue() == 1;
            } else {
                // Anything else goes through its string form and Boolean.parseBoolean, so "TRUE"
                // gives true but "1" or "yes" gives false. A missing value gives false.
                firstLaunch = firstLaunchValue != null && Boolean.parseBoolean(String.valueOf(firstLaunchValue));
            }
            builder = builder.firstLaunch(firstLaunch);

            // Install time is parsed with each known pattern in turn; 0 if none matches.
            Object installTimeValue = rawData.get(StringDecoder.decrypt("", ""));
            // 0 stays the result when the key is absent from the map.
            long installTimeMs = 0L;
            if (installTimeValue != null) {
                String installTime = String.valueOf(installTimeValue);
                String[] patterns = {StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "")};
                // Each pattern gets a fresh SimpleDateFormat with the time zone set before
                // parsing, so text without an offset is read in that zone. The first pattern that
                // parses sets the value and break skips the rest. SimpleDateFormat.parse(String)
                // reads from the start, so trailing text after a match is ignored.
                for (String pattern : patterns) {
                    try {
                        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone(StringDecoder.decrypt("", "")));
                        installTimeMs = format.parse(installTime).getTime();
                        break;
                    } catch (Exception e) {
                        installTimeMs = 0L;
                    }
                }
            }

            AttributionData attribution = builder.installTimeMs(installTimeMs).rawData(rawData).build();
            // The data is stored on the manager before the tracker or listener run, so code they
            // trigger can already read it there.
            manager.attributionData = attribution;
            AttributionManager.logAttributionData(attribution);
            // The model is persisted as JSON under the storage key built from attributionKey.
            if (attribution != null) {
                SPUtil.putString(SPUtil.buildStorageKey(AttributionManager.attributionKey),
                        JsonUtil.toJson(attribution));
            }
            AttributionTracker.getInstance();
            AttributionTracker.onAttributionData(attribution);
            // The listener is read from the manager at this point. If none is registered, the data
            // is still stored and tracked but not delivered.
            HFSdkCallbacks.AttributionListener listener = manager.attributionListener;
            if (listener != null) {
                AttributionManager.deliverAttribution(listener, attribution);
            }
        }
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        // The message is forwarded unchanged to reportAttributionError.
        AttributionManager.getInstance().reportAttributionError(errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        AttributionManager manager = AttributionManager.getInstance();
        // Null or empty app-open maps are dropped with no call to the manager.
        if (data != null && !data.isEmpty()) {
            HashMap<String, Object> rawData = new HashMap<>(data);
            SdkLogger.logMap(AttributionManager.TAG, StringDecoder.decrypt("", ""), rawData);
            // The model is built with the conversion source and deferred fixed to false.
            // deepLinkValue and campaign each fall back across two keys through firstNonBlank.
            manager.onDeepLinkData(new DeepLinkData.Builder()
                    .source(AttributionManager.SOURCE_CONVERSION)
                    .uri(AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", "")))
                    .deepLinkValue(AttributionManager.firstNonBlank(
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", "")),
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", ""))))
                    .campaign(AttributionManager.firstNonBlank(
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", "")),
                            AttributionManager.getStringValue(rawData, StringDecoder.decrypt("", ""))))
                    .deferred(false)
                    .rawData(rawData)
                    .build());
        }
    }

    @Override
    public void onAttributionFailure(String error) {
    }
}

/*
 * Handles AppsFlyer unified deep-link results. For a found link, it merges the click-event JSON
 * with the link's own fields into one map. If that map has anything in it, it forwards a
 * DeepLinkData built from it to the shared AttributionManager. Error results are logged at error
 * level together with the reported error, and any other status is logged at debug level. The
 * handler keeps no state, so each callback is handled on its own.
 */
package analytics;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.DeepLinkData;
import com.norvovex.sdk.manager.AttributionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import org.json.JSONObject;

/**
 * Captures enhanced deep-link callbacks and forwards any actionable payload to the SDK.
 */
public final class DeepLinkHandler implements DeepLinkListener {
    public DeepLinkHandler(AppsFlyerAnalytics listener) {}

    @Override
    public void onDeepLinking(DeepLinkResult result) {
        // FOUND is checked first; ERROR and every other status only log.
        if (result.getStatus() == DeepLinkResult.Status.FOUND) {
            DeepLink deepLink = result.getDeepLink();
            // A FOUND result without a DeepLink object does nothing.
            if (deepLink != null) {
                JSONObject clickEvent = deepLink.getClickEvent();
                HashMap<String, Object> clickData = new HashMap<>();
                // Click-event keys are copied one by one. A key whose get() throws is logged by
                // name and skipped, so one bad entry does not drop the rest.
                if (clickEvent != null) {
                    Iterator<String> keys = clickEvent.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            clickData.put(key, clickEvent.get(key));
                        } catch (Exception e) {
                            SdkLogger.log(LogLevel.ERROR, AttributionManager.TAG,
                                    LogTextBuilder.appendAll("", "", new StringBuilder(), key));
                        }
                    }
                }
                // A fresh map starts from the click data, then up to nine named link fields are
                // added to it through putIfNotEmpty.
                Map<String, Object> map = new HashMap<>(clickData);
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getDeepLinkValue());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getMediaSource());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getCampaign());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getCampaignId());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getAfSub1());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getAfSub2());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getAfSub3());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getAfSub4());
                AppsFlyerAnalytics.putIfNotEmpty(map, StringDecoder.decrypt("", ""), deepLink.getAfSub5());
                AttributionManager manager = AttributionManager.getInstance();
                // isDeferred() returns a Boolean, and Boolean.TRUE.equals turns null into false
                // instead of failing on unboxing.
                boolean deferred = Boolean.TRUE.equals(deepLink.isDeferred());
                // An empty map, for example one with no click event and every link field empty,
                // sends nothing to the manager.
                if (!map.isEmpty()) {
                    SdkLogger.logMap(AttributionManager.TAG, StringDecoder.decrypt("", ""), map);
                    // rawData gets its own copy of map, and deferred takes the value worked out
                    // above. campaign falls back across two keys via firstNonBlank.
                    manager.onDeepLinkData(new DeepLinkData.Builder()
                            .source(AttributionManager.DEEP_LINK_SOURCE)
                            .uri(AttributionManager.getStringValue(map, StringDecoder.decrypt("", "")))
                            .deepLinkValue(AttributionManager.getStringValue(map, StringDecoder.decrypt("", "")))
                            .campaign(AttributionManager.firstNonBlank(
                                    AttributionManager.getStringValue(map, StringDecoder.decrypt("", "")),
                                    AttributionManager.getStringValue(map, StringDecoder.decrypt("", ""))))
                            .deferred(deferred)
                            .rawData(new HashMap<>(map))
                            .build());
                }
            }
        } else if (result.getStatus() == DeepLinkResult.Status.ERROR) {
            // The error object from the result is appended to a decoded prefix in the log message.
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", "") + result.getError());
        } else {
            // Any status other than FOUND or ERROR gets a single debug line.
            SdkLogger.log(LogLevel.DEBUG, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        }
    }
}

package analytics;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.norvovex.sdk.EncodedMessages;
import com.norvovex.sdk.EncodedStrings;
import com.norvovex.sdk.data.DeepLinkData;
import com.norvovex.sdk.manager.AttributionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.executor.LogLevel2;
import app.executor.SdkLogger;

import org.json.JSONObject;

/**
 * Captures enhanced deep-link callbacks and forwards any actionable payload to the SDK.
 */
public final class DeepLinkHandler implements DeepLinkListener {
    public DeepLinkHandler(NetworkListener listener) {}

    @Override
    public void onDeepLinking(DeepLinkResult result) {
        if (result.getStatus() == DeepLinkResult.Status.FOUND) {
            DeepLink deepLink = result.getDeepLink();
            if (deepLink != null) {
                JSONObject clickEvent = deepLink.getClickEvent();
                HashMap<String, Object> clickData = new HashMap<>();
                if (clickEvent != null) {
                    Iterator<String> keys = clickEvent.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            clickData.put(key, clickEvent.get(key));
                        } catch (Exception e) {
                            SdkLogger.log(LogLevel2.ERROR, AttributionManager.TAG,
                                    EncodedMessages.compose("", "", new StringBuilder(), key));
                        }
                    }
                }
                Map<String, Object> map = new HashMap<>(clickData);
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getDeepLinkValue());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getMediaSource());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getCampaign());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getCampaignId());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getAfSub1());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getAfSub2());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getAfSub3());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getAfSub4());
                NetworkListener.putValue(map, EncodedStrings.decode("", ""), deepLink.getAfSub5());
                AttributionManager manager = AttributionManager.getInstance();
                boolean deferred = Boolean.TRUE.equals(deepLink.isDeferred());
                if (!map.isEmpty()) {
                    SdkLogger.logMap(AttributionManager.TAG, EncodedStrings.decode("", ""), map);
                    manager.handleDeepLink(new DeepLinkData.Builder()
                            .source(AttributionManager.SOURCE_DEEP_LINK)
                            .uri(AttributionManager.getString(map, EncodedStrings.decode("", "")))
                            .deepLinkValue(AttributionManager.getString(map, EncodedStrings.decode("", "")))
                            .campaign(AttributionManager.firstNonEmpty(
                                    AttributionManager.getString(map, EncodedStrings.decode("", "")),
                                    AttributionManager.getString(map, EncodedStrings.decode("", ""))))
                            .deferred(deferred)
                            .rawData(new HashMap<>(map))
                            .build());
                }
            }
        } else if (result.getStatus() == DeepLinkResult.Status.ERROR) {
            SdkLogger.log(LogLevel2.ERROR, EncodedStrings.decode("", ""),
                    EncodedStrings.decode("", "") + result.getError());
        } else {
            SdkLogger.log(LogLevel2.DEBUG, EncodedStrings.decode("", ""), EncodedStrings.decode("", ""));
        }
    }
}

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
                                    LogTextBuilder.appendAll("", "", new StringBuilder(), key));
                        }
                    }
                }
                Map<String, Object> map = new HashMap<>(clickData);
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getDeepLinkValue());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getMediaSource());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getCampaign());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getCampaignId());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getAfSub1());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getAfSub2());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getAfSub3());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getAfSub4());
                NetworkListener.putValue(map, StringDecoder.decrypt("", ""), deepLink.getAfSub5());
                AttributionManager manager = AttributionManager.getInstance();
                boolean deferred = Boolean.TRUE.equals(deepLink.isDeferred());
                if (!map.isEmpty()) {
                    SdkLogger.logMap(AttributionManager.TAG, StringDecoder.decrypt("", ""), map);
                    manager.handleDeepLink(new DeepLinkData.Builder()
                            .source(AttributionManager.SOURCE_DEEP_LINK)
                            .uri(AttributionManager.getString(map, StringDecoder.decrypt("", "")))
                            .deepLinkValue(AttributionManager.getString(map, StringDecoder.decrypt("", "")))
                            .campaign(AttributionManager.firstNonEmpty(
                                    AttributionManager.getString(map, StringDecoder.decrypt("", "")),
                                    AttributionManager.getString(map, StringDecoder.decrypt("", ""))))
                            .deferred(deferred)
                            .rawData(new HashMap<>(map))
                            .build());
                }
            }
        } else if (result.getStatus() == DeepLinkResult.Status.ERROR) {
            SdkLogger.log(LogLevel2.ERROR, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", "") + result.getError());
        } else {
            SdkLogger.log(LogLevel2.DEBUG, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        }
    }
}

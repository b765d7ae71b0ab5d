package analytics;

import com.appsflyer.AppsFlyerConversionListener;
import com.norvovex.sdk.EncodedStrings;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.AttributionData;
import com.norvovex.sdk.data.DeepLinkData;
import com.norvovex.sdk.manager.AttributionDispatcher;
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
        AttributionManager manager = AttributionManager.getInstance();
        if (data != null) {
            HashMap<String, Object> rawData = new HashMap<>(data);
            SdkLogger.logMap(AttributionManager.TAG, EncodedStrings.decode("", ""), rawData);
            String afStatus = AttributionManager.getString(rawData, EncodedStrings.decode("", ""));
            String mediaSource = AttributionManager.getString(rawData, EncodedStrings.decode("", ""));
            AttributionData.Builder builder = new AttributionData.Builder()
                    .source(AttributionManager.SOURCE_CONVERSION)
                    .mediaSource(mediaSource)
                    .campaign(AttributionManager.getString(rawData, EncodedStrings.decode("", "")))
                    .adset(AttributionManager.firstNonEmpty(
                            AttributionManager.getString(rawData, EncodedStrings.decode("", "")),
                            AttributionManager.getString(rawData, EncodedStrings.decode("", ""))))
                    .ad(AttributionManager.firstNonEmpty(
                            AttributionManager.getString(rawData, EncodedStrings.decode("", "")),
                            AttributionManager.getString(rawData, EncodedStrings.decode("", ""))))
                    .afStatus(afStatus)
                    .organic(EncodedStrings.decode("", "").equalsIgnoreCase(afStatus)
                            || EncodedStrings.decode("", "").equalsIgnoreCase(mediaSource));

            // The first-launch flag may arrive as a Boolean, a number or a string.
            Object firstLaunchValue = rawData.get(EncodedStrings.decode("", ""));
            boolean firstLaunch;
            if (firstLaunchValue instanceof Boolean) {
                firstLaunch = (Boolean) firstLaunchValue;
            } else if (firstLaunchValue instanceof Number) {
                firstLaunch = ((Number) firstLaunchValue).intValue() == 1;
            } else {
                firstLaunch = firstLaunchValue != null && Boolean.parseBoolean(String.valueOf(firstLaunchValue));
            }
            builder = builder.firstLaunch(firstLaunch);

            // Install time is parsed with each known pattern in turn; 0 if none matches.
            Object installTimeValue = rawData.get(EncodedStrings.decode("", ""));
            long installTimeMs = 0L;
            if (installTimeValue != null) {
                String installTime = String.valueOf(installTimeValue);
                String[] patterns = {EncodedStrings.decode("", ""), EncodedStrings.decode("", "")};
                for (String pattern : patterns) {
                    try {
                        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone(EncodedStrings.decode("", "")));
                        installTimeMs = format.parse(installTime).getTime();
                        break;
                    } catch (Exception e) {
                        installTimeMs = 0L;
                    }
                }
            }

            AttributionData attribution = builder.installTimeMs(installTimeMs).rawData(rawData).build();
            manager.attributionData = attribution;
            AttributionManager.recordAttribution(attribution);
            if (attribution != null) {
                SPUtil.putString(SPUtil.buildStorageKey(AttributionManager.ATTRIBUTION_STORAGE_KEY),
                        JsonUtil.toJson(attribution));
            }
            AttributionDispatcher.getInstance();
            AttributionDispatcher.dispatch(attribution);
            HFSdkCallbacks.AttributionListener listener = manager.attributionListener;
            if (listener != null) {
                AttributionManager.deliverAttribution(listener, attribution);
            }
        }
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        AttributionManager.getInstance().onConversionFailure(errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        AttributionManager manager = AttributionManager.getInstance();
        if (data != null && !data.isEmpty()) {
            HashMap<String, Object> rawData = new HashMap<>(data);
            SdkLogger.logMap(AttributionManager.TAG, EncodedStrings.decode("", ""), rawData);
            manager.handleDeepLink(new DeepLinkData.Builder()
                    .source(AttributionManager.SOURCE_CONVERSION)
                    .uri(AttributionManager.getString(rawData, EncodedStrings.decode("", "")))
                    .deepLinkValue(AttributionManager.firstNonEmpty(
                            AttributionManager.getString(rawData, EncodedStrings.decode("", "")),
                            AttributionManager.getString(rawData, EncodedStrings.decode("", ""))))
                    .campaign(AttributionManager.firstNonEmpty(
                            AttributionManager.getString(rawData, EncodedStrings.decode("", "")),
                            AttributionManager.getString(rawData, EncodedStrings.decode("", ""))))
                    .deferred(false)
                    .rawData(rawData)
                    .build());
        }
    }

    @Override
    public void onAttributionFailure(String error) {
    }
}

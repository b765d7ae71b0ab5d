/*
 * Bridges the SDK's consent service to the Usercentrics library: initialize starts the library
 * from the configured CMP settings, and setCallback asks it whether it is ready. When it is ready,
 * handleReadyStatus either shows the first banner layer or reports that consent is not required.
 * In both cases the library's service consents are mapped to ConsentItems and passed to
 * ConsentManager. The consentPending flag keeps more than one readiness request from running at
 * once. A ready error reports SERVICE_DISABLED, sends an analytics event and applies an empty
 * consent list.
 */
package consent2;

import android.app.Activity;
import android.content.Context;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;
import com.usercentrics.sdk.BannerSettings;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsConsentUserResponse;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel;

import consent.ConsentItem;
import consent.ConsentManager;
import consent.ConsentService;
import consent.ServiceType;
import consent.ActionType;

import app.analytics.AnalyticsManager;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public final class UsercentricsConsentProvider implements ConsentService {

    public static final String logTag = StringDecoder.decrypt("", "");
    /**
     * True from the moment isReady is requested until its success or error handler runs; while
     * set, further setCallback calls are logged and their callbacks are never answered.
     */
    public boolean consentPending = false;

    /**
     * Returns Unit (null) so it can serve as the Kotlin success lambda for isReady, and it clears
     * consentPending first so a new request can start.
     */
    public final Unit handleReadyStatus(HFSdkCallbacks.ConsentCallback callback, UsercentricsReadyStatus status) {
        consentPending = false;
        // Taken once from the ready status and applied to every mapped item, including items from
        // the later banner response.
        boolean isInEU = status.getLocation().isInEU();
        if (status.getShouldCollectConsent()) {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            // Without an activity no banner is shown and no consents are applied; only
            // SERVICE_DISABLED is reported.
            if (activity == null) {
                SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
                if (callback != null) {
                    callback.onConsentResponse(ActionType.SERVICE_DISABLED.ordinal());
                }
            } else {
                new UsercentricsBanner(activity, new BannerSettings()).showFirstLayer((UsercentricsConsentUserResponse cb) -> {
                    // The callback receives the ordinal of the user's interaction, not an
                    // ActionType, before the returned consents are applied.
                    int interaction = cb.getUserInteraction().ordinal();
                    if (callback != null) callback.onConsentResponse(interaction);
                    ArrayList<ConsentItem> items = mapServiceConsents(isInEU, cb.getConsents());
                    ConsentManager.getInstance().applyConsents(items);
                    return null;
                });
            }
        } else {
            // Consent collection not needed: reports NOT_REQUIRED and applies the consents already
            // present in the ready status.
            if (callback != null) callback.onConsentResponse(ActionType.NOT_REQUIRED.ordinal());
            ArrayList<ConsentItem> items = mapServiceConsents(isInEU, status.getConsents());
            ConsentManager.getInstance().applyConsents(items);
        }
        return null;
    }

    @Override
    public final void initialize() {
        HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
        // A null config or a disabled flag skips initialization and only logs.
        if (config != null && config.isUsercentricsEnable()) {
            String cmpConfig = config.getCmpConfig();
            // A blank CMP setting also leaves Usercentrics uninitialized, so a later isReady can
            // only end in its error path.
            if (StringUtil.isBlank(cmpConfig)) {
                SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
                return;
            }
            Context ctx = ActivityTracker.getInstance().getAppContext();
            UsercentricsOptions options = new UsercentricsOptions(cmpConfig);
            options.setConsentMediation(true);
            if (SdkLogger.debugEnabled) {
                options.setLoggerLevel(UsercentricsLoggerLevel.DEBUG);
            }
            Usercentrics.initialize(ctx, options);
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
        } else {
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
        }
    }

    @Override
    public final boolean isEnabled() {
        // Unlike initialize, this reads the config without a null check, so it expects the SDK
        // config to be set.
        return HFSdk.getInstance().getSdkConfig().isUsercentricsEnable();
    }

    /**
     * Builds one ConsentItem per recognised template id and returns an empty list for null or
     * empty input; for example, three consents with one unknown id yield two items.
     */
    public static ArrayList<ConsentItem> mapServiceConsents(boolean isInEU, List<UsercentricsServiceConsent> consents) {
        ArrayList<ConsentItem> items = new ArrayList<>();
        if (consents != null && !consents.isEmpty()) {
            for (Object o : consents) {
                // Elements of any other type are skipped without logging.
                if (!(o instanceof UsercentricsServiceConsent)) continue;
                UsercentricsServiceConsent uc = (UsercentricsServiceConsent) o;
                String tid = uc.getTemplateId();
                boolean accepted = uc.getStatus();
                ServiceType type = null;
                if (tid != null) {
                    // Three template ids map to ANALYTICS, ADVERTISING_ID and ATTRIBUTION; any
                    // other id is logged, and a null id is dropped without a log.
                    if (tid.equals(StringDecoder.decrypt("", ""))) {
                        type = ServiceType.ANALYTICS;
                    } else if (tid.equals(StringDecoder.decrypt("", ""))) {
                        type = ServiceType.ADVERTISING_ID;
                    } else if (tid.equals(StringDecoder.decrypt("", ""))) {
                        type = ServiceType.ATTRIBUTION;
                    } else {
                        SdkLogger.log(LogLevel.DEBUG, logTag,
                            LogTextBuilder.appendAll("", "", new StringBuilder(), tid));
                    }
                }
                if (type != null) {
                    items.add(new ConsentItem(type, accepted, isInEU));
                }
            }
        }
        return items;
    }

    @Override
    public final void setCallback(HFSdkCallbacks.ConsentCallback callback) {
        HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
        // Like isEnabled, this reads the config without a null check.
        if (!config.isUsercentricsEnable()) {
            // 關閉狀態：不查詢 CMP，直接回報 SERVICE_DISABLED
            if (callback != null) {
                callback.onConsentResponse(ActionType.SERVICE_DISABLED.ordinal());
            }
        } else if (consentPending) {
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
        } else {
            consentPending = true;
            // Passes the callback into both handlers, so this request is answered even if a later
            // setCallback runs after the flag clears.
            Usercentrics.isReady((status) -> handleReadyStatus(callback, status), (error) -> {
                consentPending = false;
                if (callback != null) {
                    callback.onConsentResponse(ActionType.SERVICE_DISABLED.ordinal());
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put(StringDecoder.decrypt("", ""), error.getMessage());
                AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), params);
                // An empty list still goes to ConsentManager, so it is told that nothing was
                // granted even when readiness fails.
                ConsentManager.getInstance().applyConsents(new ArrayList());
                return null;
            });
        }
    }

    @Override
    public final void setServiceMode(int mode) {
        // The mode is ignored here; only a log line is written.
        SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", ""));
    }

    @Override
    public final void release() {}
}

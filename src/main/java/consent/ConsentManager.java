/*
 * Lazily creates a single ConsentManager, which picks a ConsentService from the HFSdk config and
 * initializes it. It also sends lists of ConsentItem decisions to the Facebook SDK and AppsFlyer.
 * initConsent needs the SDK config to be available, builds the service only once, and starts
 * AppsFlyer right away when that service reports itself disabled. applyConsents is static and
 * keeps no state. It applies each item by its category, then starts AppsFlyer if the config
 * enables it, so on that path the consent data is set before the start.
 */
package consent;

import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;

import java.util.ArrayList;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import auth.MessageBuilder;
import consent2.CmpConsentProvider;
import consent2.UsercentricsConsentProvider;

/**
 * 隱私合規管理器。
 * 依 {@link ConsentItem} 的 category 將同意結果套用到對應的第三方 SDK。
 */
public final class ConsentManager {

    public static final String tag = StringDecoder.decrypt("", "");

    /**
     * Volatile so that other threads reading it through double-checked locking see a fully
     * constructed instance.
     */
    public static volatile ConsentManager instance;

    /**
     * Set at most once by initConsent. A non-null value makes later initConsent calls return
     * early.
     */
    public ConsentService consentService;

    public static ConsentManager getInstance() {
        // The check outside the lock avoids locking once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager();
                }
            }
        }
        return instance;
    }

    public final void initConsent() {
        if (this.consentService != null) {
            SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
            return;
        }

        HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
        // Returning here leaves consentService null, so a later initConsent call can try again.
        if (config == null) {
            SdkLogger.log(LogLevel.ERROR, tag, StringDecoder.decrypt("",
                    ""));
            return;
        }

        HFSdkConfig.ConsentServiceType type = config.getConsentServiceType();
        // A null type means no consent service is set up. The method returns with consentService
        // still null, and this method does not start AppsFlyer.
        if (type == null) {
            SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
            return;
        }

        // 依設定的服務類型建立對應的同意服務
        switch (type) {
            case USERCENTRICS:
                this.consentService = new UsercentricsConsentProvider();
                break;
            case CUSTOM:
                this.consentService = new CmpConsentProvider();
                break;
        }

        // Reached for any ConsentServiceType other than the two handled above, because the switch
        // has no default. The type is logged and nothing is initialized.
        if (this.consentService == null) {
            SdkLogger.log(LogLevel.ERROR, tag, MessageBuilder.buildMessage("", "",
                    new StringBuilder().append(StringDecoder.decrypt("", "")).append(type)));
            return;
        }

        // isEnabled is read only after initialize has run on the new provider.
        this.consentService.initialize();
        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + this.consentService.getClass().getSimpleName());

        // 同意服務未啟用時直接啟動 AppsFlyer
        if (!this.consentService.isEnabled() && config.isAppsFlyerEnable()) {
            SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("",
                    ""));
            Context context = ActivityTracker.getInstance().getAppContext();
            AppsFlyerLib.getInstance().start(context);
        }
    }

    /**
     * 依 {@link ConsentItem#category} 套用同意結果到對應第三方 SDK。
     *
     * @param consents 要套用的同意項目
     */
    public static void applyConsents(ArrayList<ConsentItem> consents) {
        // Records whether any ATTRIBUTION item gave AppsFlyer its consent data before the start
        // below.
        boolean appsFlyerApplied = false;

        // A null list throws here, and an empty list goes straight to the AppsFlyer start step.
        // Items with a null category are skipped. Several items with the same category are each
        // applied in turn, so the last one decides the SDK setting.
        if (!consents.isEmpty()) {
            for (ConsentItem item : consents) {
                ServiceType category = item.category;
                boolean state = item.granted;
                boolean adPersonalization = item.enabled;
                if (category == null) {
                    continue;
                }
                switch (category) {
                    case ANALYTICS:
                        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + state);
                        break;
                    case ADVERTISING_ID:
                        try {
                            // Catching NoClassDefFoundError lets this run when the Facebook SDK
                            // classes are missing at runtime. The failure is logged and the
                            // remaining items are still processed.
                            FacebookSdk.setAdvertiserIDCollectionEnabled(state);
                            SdkLogger.log(LogLevel.INFO, FirebaseConsentService.tag2, StringDecoder.decrypt("", "") + state);
                        } catch (NoClassDefFoundError | Exception e) {
                            SdkLogger.log(LogLevel.ERROR, FirebaseConsentService.tag2, StringDecoder.decrypt("", ""));
                        }
                        break;
                    case ATTRIBUTION:
                        // Example: granted=true and enabled=false give AppsFlyerConsent(false,
                        // true, true, true). The enabled flag fills the first argument and granted
                        // fills the other three.
                        AppsFlyerLib.getInstance().setConsentData(new AppsFlyerConsent(adPersonalization, state, state, state));
                        appsFlyerApplied = true;
                        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + state + StringDecoder.decrypt("", "") + adPersonalization);
                        break;
                    default:
                        // ServiceType values without a case above are only logged and change no
                        // SDK.
                        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + category);
                        break;
                }
            }
        }

        HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
        // AppsFlyer is started whenever the config enables it, even when no ATTRIBUTION item was
        // given. That case is logged at error level before the start.
        if (config != null && config.isAppsFlyerEnable()) {
            if (!appsFlyerApplied) {
                SdkLogger.log(LogLevel.ERROR, tag, StringDecoder.decrypt("", ""));
            }
            Context context = ActivityTracker.getInstance().getAppContext();
            AppsFlyerLib.getInstance().start(context);
            SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", ""));
        }
    }
}

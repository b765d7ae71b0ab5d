/*
 * Keeps one process-wide PushManager, created lazily, whose init sets up push notifications. init
 * reads the SDK config and builds a PushRegistrar only when OneSignal is enabled. When the
 * OneSignal app id is not blank and the context is an Application, init sets OneSignal's debug
 * level, initializes OneSignal, marks the registrar initialized and starts the registrar's setup
 * on a background thread.
 */
package app.push;

import android.app.Application;
import android.content.Context;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkConfig;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.manager.ActivityTracker;
import com.onesignal.OneSignal;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.push.register.PushRegistrar;

public final class PushManager {

    public static final String TAG = StringDecoder.decrypt("", "");
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the second null check inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static volatile PushManager instance;
    public PushRegistrar pushRegistrar;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public final void init() {
        // Once a registrar is assigned, later calls return here, even if OneSignal was not
        // initialized below because the app id was blank or the context was not an Application.
        // When OneSignal is disabled the field stays null, so a later call reads the config again.
        if (this.pushRegistrar != null) {
            SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
            return;
        }
        HFSdkConfig config = HFSdk.getInstance().getSdkConfig();
        // Create PushRegistrar based on config
        this.pushRegistrar = (config != null && config.isOneSignalEnable()) ? new PushRegistrar() : null;
        if (this.pushRegistrar == null) {
            SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
            return;
        }
        Context appContext = ActivityTracker.getInstance().getAppContext();
        PushRegistrar registrar = this.pushRegistrar;
        if (registrar.initialized) {
            SdkLogger.log(LogLevel.INFO, PushRegistrar.LOG_TAG, StringDecoder.decrypt("", ""));
        } else {
            HFSdkConfig registrarConfig = HFSdk.getInstance().getSdkConfig();
            String appId = registrarConfig != null ? registrarConfig.getOneSignalAppId() : "";
            if (StringUtil.isBlank(appId)) {
                SdkLogger.log(LogLevel.INFO, PushRegistrar.LOG_TAG, StringDecoder.decrypt("", ""));
            } else if (!(appContext instanceof Application)) {
                SdkLogger.log(LogLevel.WARN, PushRegistrar.LOG_TAG, StringDecoder.decrypt("", ""));
            } else {
                if (SdkLogger.debugEnabled) {
                    OneSignal.getDebug().setLogLevel(com.onesignal.debug.LogLevel.VERBOSE);
                } else {
                    OneSignal.getDebug().setLogLevel(com.onesignal.debug.LogLevel.ERROR);
                }
                OneSignal.initWithContext(appContext, appId);
                // Set before startAsync so that requestPermissionIfNeeded calls made while start
                // runs are queued instead of being dropped as uninitialized.
                registrar.initialized = true;
                registrar.startAsync();
                SdkLogger.log(LogLevel.INFO, PushRegistrar.LOG_TAG, StringDecoder.decrypt("", ""));
            }
        }
        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + this.pushRegistrar.getClass().getSimpleName());
    }
}

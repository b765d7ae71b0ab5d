/*
 * Application base class that publishes itself as a static instance in onCreate, records the
 * application context in ActivityTracker and sets up centered white toasts. init must follow on
 * the main thread: it stores the config, registers activity lifecycle callbacks, restores saved
 * attribution data, registers the analytics services, initializes exception reporting, restores or
 * discards the saved session and attaches SessionManager to the process lifecycle, then
 * initializes push and starts a background consent thread. Guards on the callback field, the
 * service list and SessionManager.isStarted make those steps run once, while the other steps
 * repeat on each call. releaseLifecycle reverses only the callback registration.
 */
package com.norvovex.sdk;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.hjq.toast.Toaster;
import com.hjq.toast.style.WhiteToastStyle;
import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.data.AttributionData;
import com.norvovex.sdk.exception.reporting.ExceptionReportManager;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.manager.AttributionManager;
import com.norvovex.sdk.manager.AttributionTracker;
import com.norvovex.sdk.manager.SdkActivityLifecycleCallbacks;
import com.norvovex.sdk.manager.SessionManager;
import com.norvovex.sdk.manager.SessionState;
import com.norvovex.sdk.utils.JsonUtil;
import com.norvovex.sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsManager;
import analytics.AppsFlyerAnalytics;
import analytics.FacebookAnalytics;
import analytics.FirebaseAnalyticsService;
import analytics.ServerAnalyticsService;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.executor.ThreadHelper;
import app.push.PushManager;

/**
 * SDK Application基类
 * <p>
 * 开发者应在自己的Application中继承此类：
 * </p>
 * <pre>
 * public class MyApplication extends HFSdkApplication {
 *     &#64;Override
 *     public void onCreate() {
 *         super.onCreate();
 *         // 初始化SDK
 *         init(sdkConfig);
 *     }
 * }
 * </pre>
 */
public class HFSdkApplication extends Application {

    /**
     * Non-null only while registered: init creates and registers it when null, and
     * releaseLifecycle unregisters and clears it so a later init can register a new one.
     */
    public SdkActivityLifecycleCallbacks activityCallbacks;
    /**
     * Set in onCreate and null before that, so getInstance returns null if it is called earlier.
     */
    public static HFSdkApplication instance;

    /**
     * 获取Application实例
     */
    public static HFSdkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 保存全局Context
        ActivityTracker tracker = ActivityTracker.getInstance();
        // Locking the shared tracker makes the check and the set one step: only the first caller
        // stores a context, and later callers just log.
        synchronized (tracker) {
            if (tracker.appContext != null) {
                SdkLogger.log(LogLevel.INFO, ActivityTracker.LOG_TAG, StringDecoder.decrypt("", ""));
            } else {
                Context applicationContext = getApplicationContext();
                // If getApplicationContext yields null, the Application itself, which is also a
                // Context, is stored instead, so appContext is not left null by this branch.
                if (applicationContext == null) {
                    applicationContext = this;
                }
                tracker.appContext = applicationContext;
                SdkLogger.log(LogLevel.INFO, ActivityTracker.LOG_TAG, StringDecoder.decrypt("", "") + applicationContext.getClass().getName());
            }
        }
        //注入默认Toast
        Toaster.init(this, new WhiteToastStyle());
        Toaster.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * 释放生命周期监听
     */
    public final void releaseLifecycle() {
        // Returns early when nothing is registered, so calling this twice or before init does
        // nothing.
        if (activityCallbacks == null) {
            return;
        }
        unregisterActivityLifecycleCallbacks(activityCallbacks);
        // Cleared so that the null check in init registers a fresh callback instance on the next
        // call.
        activityCallbacks = null;
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
    }

    /**
     * 初始化SDK应用程序
     * <p>
     * 执行：
     * </p>
     * <ul>
     *   <li>验证配置有效性</li>
     *   <li>注册Activity生命周期监听器</li>
     *   <li>设置调试日志开关</li>
     *   <li>恢复归因数据</li>
     *   <li>调用AnalyticsManager初始化（注册第三方分析服务）</li>
     *   <li>调用ExceptionReportManager初始化</li>
     *   <li>调用SessionManager启动（ProcessLifecycleOwner监听）</li>
     *   <li>调用PushManager初始化</li>
     *   <li>启动后台初始化线程</li>
     * </ul>
     *
     * @param config SDK配置，必填
     */
    public void init(HFSdkConfig config) {
        // init must run on the main thread; ThreadHelper checks this before any state is changed.
        ThreadHelper.assertMainThread(StringDecoder.decrypt("", ""));
        // A null config is rejected before anything is stored or registered.
        if (config == null) {
            throw new IllegalArgumentException(StringDecoder.decrypt("", ""));
        }
        // Stored first because the session block below reads the timeout back through
        // getSdkConfig.
        HFSdk.getInstance().config = config;

        //注册activity生命周期
        if (activityCallbacks == null) {
            activityCallbacks = new SdkActivityLifecycleCallbacks();
            registerActivityLifecycleCallbacks(activityCallbacks);
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        }

        // 设置SDK日志开关（调试模式）
        SdkLogger.debugEnabled = config.isEnableDebugLog();

        // 1.1 恢复归因数据（从SharedPreferences）
        AttributionManager attributionManager = AttributionManager.getInstance();
        // An empty string is the default when no attribution was saved, and a blank value skips
        // the restore entirely.
        String attrJson = SPUtil.getString(SPUtil.buildStorageKey(AttributionManager.attributionKey), "");
        if (!StringUtil.isBlank(attrJson)) {
            // If fromJson returns null, attributionData is left as it was and nothing is
            // forwarded.
            AttributionData data = JsonUtil.fromJson(attrJson, AttributionData.class);
            if (data != null) {
                attributionManager.attributionData = data;
                AttributionTracker.getInstance();
                // The restored data is handed to AttributionTracker as though it had just arrived,
                // then logged.
                AttributionTracker.onAttributionData(data);
                AttributionManager.logAttributionData(data);
                SdkLogger.log(LogLevel.INFO, AttributionManager.TAG, StringDecoder.decrypt("", ""));
            }
        }
        // 2. AnalyticsManager初始化（注册所有第三方服务）
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // Services are registered only into an empty list, so a second init neither duplicates
        // them nor adds any that are missing; on a fresh list they are registered in the order
        // server, AppsFlyer, Firebase, Facebook.
        if (analyticsManager.services.isEmpty()) {
            // 注册服务器分析服务
            analyticsManager.registerService(new ServerAnalyticsService());
            // 注册AppsFlyer服务
            analyticsManager.registerService(new AppsFlyerAnalytics());// 注册其他第三方服务
            List<IAnalyticsService> services = new ArrayList<>();
            // Firebase分析服务
            services.add(new FirebaseAnalyticsService());
            // Facebook分析服务
            services.add(new FacebookAnalytics());

            for (IAnalyticsService service : services) {
                analyticsManager.registerService(service);
            }
            SdkLogger.log(LogLevel.INFO, AnalyticsManager.tag, StringDecoder.decrypt("", "") + analyticsManager.services.size());
        } else {
            SdkLogger.log(LogLevel.INFO, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
        }

        // 3. ExceptionReportManager初始化
        ExceptionReportManager.getInstance().initialize();

        // 4. SessionManager启动（ProcessLifecycleOwner监听）
        SessionManager sessionManager = SessionManager.getInstance();
        // Holding the SessionManager lock keeps the timeout update, the isStarted check and the
        // restore together, so two concurrent init calls cannot both restore and register.
        synchronized (sessionManager) {

            if (HFSdk.getInstance().getSdkConfig() != null) {
                long configuredTimeoutMs = HFSdk.getInstance().getSdkConfig().getSessionTimeoutMs();
                // Zero or negative timeouts are ignored and the timeout SessionManager already
                // holds stays in effect; for example a configured 0 leaves the existing value,
                // which the warning reports.
                if (configuredTimeoutMs > 0) {
                    sessionManager.sessionTimeoutMs = configuredTimeoutMs;
                    SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + configuredTimeoutMs + StringDecoder.decrypt("", ""));
                } else {
                    SdkLogger.log(LogLevel.WARN, SessionManager.TAG, StringDecoder.decrypt("", "") + configuredTimeoutMs + StringDecoder.decrypt("", "") + sessionManager.sessionTimeoutMs);
                }
            }

            // 防止多次启动
            if (sessionManager.isStarted) {
                // Already started: only the current state, id and timeout are logged, and the
                // saved session is not read again.
                SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + sessionManager.state + StringDecoder.decrypt("", "") + sessionManager.sessionId + StringDecoder.decrypt("", "") + sessionManager.sessionTimeoutMs);
            } else {
                SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + sessionManager.sessionTimeoutMs);
                // 4.1 尝试恢复持久化的Session状态
                String persistedSessionId = SPUtil.getString(SPUtil.buildStorageKey(SessionManager.KEY_SESSION_ID), "");
                // Missing keys read as an empty id and zero times, which the check below treats as
                // nothing to restore.
                long persistedStart = SPUtil.getLong(SPUtil.buildStorageKey(SessionManager.KEY_SESSION_START), 0);
                long persistedEnd = SPUtil.getLong(SPUtil.buildStorageKey(SessionManager.KEY_SESSION_END), 0);
                long persistedLastActive = SPUtil.getLong(SPUtil.buildStorageKey(SessionManager.KEY_LAST_ACTIVE), 0);

                SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + persistedSessionId + StringDecoder.decrypt("", "") + persistedStart + StringDecoder.decrypt("", "") + persistedEnd + StringDecoder.decrypt("", "")
                        + persistedLastActive + StringDecoder.decrypt("", "") + sessionManager.sessionTimeoutMs);
                boolean restored = false;
                // A restore needs both an id and a positive start time; otherwise the else branch
                // only logs.
                if (!persistedSessionId.isEmpty() && persistedStart > 0) {
                    long now = System.currentTimeMillis();
                    long lastReferenceTime = 0;
                    // A saved end time counts only if it is not earlier than the start time.
                    boolean hasEnd = persistedEnd >= persistedStart && persistedStart > 0;
                    if (hasEnd) {
                        lastReferenceTime = persistedEnd;
                    }
                    // The reference time is the later of the valid end and valid last-active
                    // times, the last moment the session was known to be alive; 0 means neither is
                    // usable.
                    if (persistedLastActive >= persistedStart && persistedStart > 0) {
                        lastReferenceTime = Math.max(lastReferenceTime, persistedLastActive);
                    }
                    // 判断是否从后台返回（end存在且不早于lastActive）
                    boolean wasInBackground = hasEnd && persistedStart > 0 && persistedEnd >= persistedLastActive;
                    // With no usable reference time the session's age cannot be measured, so it
                    // falls through to the discard path.
                    if (lastReferenceTime > 0) {
                        long offline = now - lastReferenceTime;
                        long timeoutMs = sessionManager.sessionTimeoutMs;
                        // Example: timeout 30000, start 1000, end 5000, last active 4000, now
                        // 20000 gives reference 5000 and offline 15000, which is under 30000, so
                        // the session is restored as ACTIVE with wasInBackground true.
                        if (offline < timeoutMs) {
                            // 恢复 ACTIVE Session
                            sessionManager.sessionId = persistedSessionId;
                            sessionManager.sessionStartMs = persistedStart;
                            // The stop time is kept only when the end is not earlier than the
                            // last-active time (5000 in the example above); otherwise lastStopMs
                            // is reset to 0.
                            sessionManager.lastStopMs = wasInBackground ? persistedEnd : 0;
                            sessionManager.lastActiveMs = persistedLastActive >= persistedStart && persistedStart > 0 ? persistedLastActive : 0;
                            sessionManager.state = SessionState.ACTIVE;
                            // The timeout check is scheduled for the remaining time, 30000 minus
                            // 15000 = 15000 ms in the example, rather than for a full timeout.
                            sessionManager.mainHandler.postDelayed(sessionManager.timeoutChecker, Math.max(0L, timeoutMs - offline));
                            restored = true;
                            if (wasInBackground) {
                                SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + sessionManager.sessionId + StringDecoder.decrypt("", "") + offline);
                            } else {
                                SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + sessionManager.sessionId + StringDecoder.decrypt("", "") + offline);
                            }
                        }
                    }
                    // Reached when the session is too old or has no reference time; nothing is
                    // copied into SessionManager.
                    if (!restored) {
                        // Session已超时或无法恢复：仅记录日志并清除持久化数据
                        if (lastReferenceTime > 0) {
                            // Duration runs from the start to the last known alive time; a
                            // non-positive value, such as a last-active time equal to the start,
                            // is logged as a warning.
                            long duration = lastReferenceTime - persistedStart;
                            if (duration > 0) {
                                SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + persistedSessionId + StringDecoder.decrypt("", "") + duration);
                            } else {
                                SdkLogger.log(LogLevel.WARN, SessionManager.TAG, StringDecoder.decrypt("", "") + duration + StringDecoder.decrypt("", "") + persistedSessionId);
                            }
                        } else {
                            SdkLogger.log(LogLevel.WARN, SessionManager.TAG, StringDecoder.decrypt("", "") + persistedSessionId);
                        }

                        // 清除持久化数据，确保下次启动不会重复恢复
                        SPUtil.remove(SPUtil.buildStorageKey(SessionManager.KEY_SESSION_ID));
                        SPUtil.remove(SPUtil.buildStorageKey(SessionManager.KEY_SESSION_START));
                        SPUtil.remove(SPUtil.buildStorageKey(SessionManager.KEY_SESSION_END));
                        SPUtil.remove(SPUtil.buildStorageKey(SessionManager.KEY_LAST_ACTIVE));
                        SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", ""));
                    }
                } else {
                    SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", ""));
                }

                // 4.2 注册ProcessLifecycleOwner监听（APP生命周期管理）
                ProcessLifecycleOwner.get().getLifecycle().addObserver(sessionManager);
                // Set only after the observer is added, so any later init skips both the restore
                // and a second addObserver.
                sessionManager.isStarted = true;
                SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "") + sessionManager.sessionTimeoutMs + StringDecoder.decrypt("", ""));
            }
        }
        // 5. PushManager初始化
        PushManager.getInstance().init();

        // 6. 启动后台初始化线程
        Thread backgroundThread = new Thread(new BackgroundTask(), StringDecoder.decrypt("", ""));
        // A new thread is started on every init call, since nothing guards this step, and init
        // returns without waiting for consent initialization.
        backgroundThread.start();
    }
}

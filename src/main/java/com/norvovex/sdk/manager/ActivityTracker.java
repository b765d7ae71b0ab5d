/*
 * Keeps weak references to two activities: the current one and the last activity whose class is
 * outside the SDK package, which serves as a fallback. Lifecycle callbacks write both references
 * through the track and remove methods. Readers call getCurrentActivity, which checks each
 * reference for liveness and clears any that has gone stale. The mutators are synchronized on the
 * tracker, and the fields are volatile so unsynchronized readers see the latest references.
 */
package com.norvovex.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.StringDecoder;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import auth.MessageBuilder;

import java.lang.ref.WeakReference;

/**
 * Activity 持有者。
 * <p>
 * 以弱引用保存当前 Activity 与最后一个非 SDK 的 Activity，避免内存泄漏。
 * <ul>
 *   <li>{@link #trackActivity(Activity)} 在
 *       {@link com.norvovex.sdk.manager.SdkActivityLifecycleCallbacks#onActivityCreated} 中调用；</li>
 *   <li>{@link #trackResumedActivity(Activity)} 在
 *       {@link com.norvovex.sdk.manager.SdkActivityLifecycleCallbacks#onActivityResumed} 中调用；</li>
 *   <li>{@link #removeActivity(Activity)} 在
 *       {@link com.norvovex.sdk.manager.SdkActivityLifecycleCallbacks#onActivityDestroyed} 中调用。</li>
 * </ul>
 */
public final class ActivityTracker {

    public static final String LOG_TAG = StringDecoder.decrypt("", "");
    // SDK 包名前缀，以此开头的 Activity 视为 SDK 自身的 Activity
    public static final String SDK_PACKAGE_PREFIX = MessageBuilder.buildMessage("", "",
            new StringBuilder().append(HFSdk.class.getPackage().getName()));
    /**
     * Read only through getAppContext, which throws while this is null. It is volatile so a value
     * written on one thread is visible to readers on other threads.
     */
    public volatile Context appContext;

    /** 当前 Activity。 */
    public volatile WeakReference<Activity> resumedActivityRef = null;

    /** 最后一个非 SDK 的 Activity，作为当前 Activity 的后备。 */
    public volatile WeakReference<Activity> appActivityRef = null;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * tracker.
     */
    public static volatile ActivityTracker instance;

    public ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        // The first check avoids taking the class lock once the instance exists. The second check,
        // made under the lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    // 提供 Context，未设置时抛出异常
    public final Context getAppContext() {
        // Reads the volatile field once, so the null check and the returned value are the same
        // even if another thread reassigns the field in between.
        Context cached = appContext;
        if (cached == null) {
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }
        return cached;
    }

    /**
     * Activity 销毁时清理。
     * <p>
     * 仅清除指向本 Activity 的引用；当前引用被清除后，若后备 Activity 仍可用则以它作为当前 Activity。
     */
    public final synchronized void removeActivity(Activity activity) {
        boolean changed = false;
        // Both references are tested because the activity may be held in either or both. These
        // lookups can also clear unrelated stale references as a side effect of resolveActivity.
        if (getCurrentActivity() == activity) { resumedActivityRef = null; changed = true; }
        if (resolveActivity(appActivityRef) == activity) { appActivityRef = null; changed = true; }
        // If neither reference pointed at this activity, nothing changed, so the method returns
        // early without recomputing or logging.
        if (!changed) return;
        // 重算当前 Activity
        if (resumedActivityRef == null && appActivityRef != null) {
            Activity candidate = appActivityRef.get();
            if (candidate == null || candidate.isFinishing() || candidate.isDestroyed()) {
                appActivityRef = null;
            } else {
                resumedActivityRef = new WeakReference<>(candidate);
            }
        }
        SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", "") + activity.getClass().getSimpleName());
    }

    /**
     * 记录新创建的 Activity；非 SDK 的 Activity 同时写入 appActivityRef 作为后备。
     */
    public final synchronized void trackActivity(Activity activity) {
        if (activity == null) {
            SdkLogger.log(LogLevel.WARN, LOG_TAG, StringDecoder.decrypt("", ""));
            return;
        }
        resumedActivityRef = new WeakReference<>(activity);
        // SDK 的 Activity 不写后备引用，避免覆盖游戏 Activity
        if (!activity.getClass().getName().startsWith(ActivityTracker.SDK_PACKAGE_PREFIX)) {
            appActivityRef = new WeakReference<>(activity);
        }
        SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", "") + activity.getClass().getSimpleName());
    }

    /**
     * 记录回到前台的 Activity；非 SDK 的 Activity 同时写入 appActivityRef 作为后备。
     */
    public final synchronized void trackResumedActivity(Activity activity) {
        if (activity == null) {
            SdkLogger.log(LogLevel.WARN, LOG_TAG, StringDecoder.decrypt("", ""));
            return;
        }
        resumedActivityRef = new WeakReference<>(activity);
        if (!activity.getClass().getName().startsWith(ActivityTracker.SDK_PACKAGE_PREFIX)) {
            appActivityRef = new WeakReference<>(activity);
        }
        SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", "") + activity.getClass().getSimpleName());
    }

    /**
     * 解析弱引用 Activity，无效（null / finishing / destroyed）时返回 null，同时清除对应引用。
     */
    public final Activity resolveActivity(WeakReference<Activity> ref) {
        // A reference that was never set resolves to null without taking the lock.
        if (ref == null) return null;
        Activity activity = ref.get();
        // An activity counts as usable only if it has not been garbage-collected, is not finishing
        // and is not destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        // 对象已回收或 Activity 已销毁，同步清除缓存引用
        synchronized (this) {
            // These are identity comparisons, so a field is cleared only if it still holds this
            // exact reference object. A newer reference assigned meanwhile by another thread is
            // left in place.
            if (resumedActivityRef == ref) resumedActivityRef = null;
            if (appActivityRef == ref) appActivityRef = null;
        }
        return null;
    }

    /**
     * 返回当前可用的 Activity，当前引用不可用时退回 appActivityRef。
     */
    public final Activity getCurrentActivity() {
        // Tries the current reference first and falls back to the non-SDK reference. Both lookups
        // prune whichever reference turns out to be stale.
        Activity resumed = this.resolveActivity(this.resumedActivityRef);
        if (resumed != null) return resumed;
        return this.resolveActivity(appActivityRef);
    }
}

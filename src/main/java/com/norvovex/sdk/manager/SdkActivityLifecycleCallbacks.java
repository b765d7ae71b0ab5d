/*
 * Drives SDK start-up and activity bookkeeping from the application's activity lifecycle. On the
 * first created activity, under the lifecycle manager's lock, it initializes the device manager
 * and registers the Google login handler. It then restores the user store from SharedPreferences
 * and starts network monitoring with the Retrofit base URL. Create, resume and destroy events feed
 * ActivityTracker, and destroying a non-SDK activity also releases the view launcher.
 */
package com.norvovex.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.StringDecoder;
import account.ui.SdkViewLauncher;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.AuthConstants;
import auth.GoogleSignInHandler;
import auth.LoginRegistry;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.network.NetworkManager;
import com.norvovex.sdk.network.NetworkMonitor;
import com.norvovex.sdk.network.LoadingState;
import network.RetrofitManager;
import com.norvovex.sdk.utils.SPUtil;

import java.util.ArrayList;

/**
 * Activity 生命周期回调。
 * <p>
 * 首个 Activity 创建时完成 SDK 初始化，并维护 {@link ActivityTracker} 中的 Activity 引用。
 */
public final class SdkActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    ReportFlags lm = HFSdk.getInstance().getLifecycleManager();
    // The lock makes the check of enabled and its later set atomic, so the one-time setup cannot
    // run twice. It also serializes this method with onActivityDestroyed.
    synchronized (lm) {
      ActivityTracker.getInstance().trackActivity(activity);
      // enabled stays false until every setup step below has finished. If a step throws, the whole
      // block runs again on the next created activity.
      if (!lm.enabled) {
        // 首个 Activity 创建：执行 SDK 真实初始化
        HFSdk.getInstance().deviceManager.init(activity);

        // 初始化登录注册表（注册 Google 登录处理器）
        if (activity.getApplication() == null) {
          SdkLogger.log(LogLevel.ERROR, AuthConstants.logTag, StringDecoder.decrypt("", ""));
        } else {
          SdkLogger.log(LogLevel.INFO, AuthConstants.logTag, StringDecoder.decrypt("", ""));
          try {
            LoginRegistry.getInstance().register(new GoogleSignInHandler());
            SdkLogger.log(LogLevel.INFO, AuthConstants.logTag, StringDecoder.decrypt("", ""));
          } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, AuthConstants.logTag, StringDecoder.decrypt("", "") + e.getMessage());
          }
        }

        // 初始化用户存储（从 SharedPreferences 恢复已保存的用户数据）
        UserStore store = UserStore.getInstance();
        // The outer catch resets all three user-store fields to empty values, so a failure partway
        // through never leaves the store half-restored.
        try {
          store.currentUserId = SPUtil.getString(SPUtil.buildStorageKey(UserStore.USER_ID_KEY), "");
          if (StringUtil.isBlank(store.currentUserId)) {
            store.currentUserId = "";
          }
          String userIdListJson = SPUtil.getString(SPUtil.buildStorageKey(UserStore.WAIT_LIST_KEY), "");
          if (!StringUtil.isBlank(userIdListJson)) {
            try {
              // Gson returns null for input such as the JSON literal null, so that case falls back
              // to an empty list, just like malformed JSON does.
              ArrayList<String> list = UserStore.gson.fromJson(userIdListJson, new StringListType().getType());
              if (list != null) {
                store.userIdList = list;
              } else {
                store.userIdList = new ArrayList<>();
              }
            } catch (JsonSyntaxException e) {
              SdkLogger.log(LogLevel.ERROR, UserStore.LOG_TAG, StringDecoder.decrypt("", "") + e.getMessage());
              store.userIdList = new ArrayList<>();
            }
          } else {
            store.userIdList = new ArrayList<>();
          }
          String userListJson = SPUtil.getString(SPUtil.buildStorageKey(UserStore.USER_LIST_KEY), "");
          if (!StringUtil.isBlank(userListJson)) {
            try {
              ArrayList<UserInfo> list = UserStore.gson.fromJson(userListJson, new UserInfoListType().getType());
              if (list != null) {
                store.userInfos = new ArrayList<>();
                // 只保留 userId 非空的记录
                for (int i = 0; i < list.size(); i++) {
                  UserInfo info = list.get(i);
                  if (info != null && !StringUtil.isBlank(info.getUserId())) {
                    store.userInfos.add(info);
                  }
                }
              } else {
                store.userInfos = new ArrayList<>();
              }
            } catch (JsonSyntaxException e) {
              SdkLogger.log(LogLevel.ERROR, UserStore.LOG_TAG, StringDecoder.decrypt("", "") + e.getMessage());
              store.userInfos = new ArrayList<>();
            }
          } else {
            store.userInfos = new ArrayList<>();
          }
          SdkLogger.log(LogLevel.INFO, UserStore.LOG_TAG, StringDecoder.decrypt("", "")
              + store.userInfos.size() + StringDecoder.decrypt("", "") + store.userIdList.size()
              + StringDecoder.decrypt("", ""));
        } catch (Exception e) {
          SdkLogger.log(LogLevel.ERROR, UserStore.LOG_TAG, StringDecoder.decrypt("", "") + e.getMessage());
          store.currentUserId = "";
          store.userIdList = new ArrayList<>();
          store.userInfos = new ArrayList<>();
        }

        // 初始化网络管理（只执行一次）
        NetworkManager networkManager = NetworkManager.getInstance();
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
          SdkLogger.log(LogLevel.ERROR, NetworkManager.tag, StringDecoder.decrypt("", ""));
        } else if (!networkManager.initialized.compareAndSet(false, true)) {
          SdkLogger.log(LogLevel.INFO, NetworkManager.tag, StringDecoder.decrypt("", ""));
        } else {
          try {
            networkManager.context = applicationContext;
            (networkManager.networkMonitor = new NetworkMonitor(networkManager.context)).start();
            NetworkMonitor monitor = networkManager.networkMonitor;
            // The listener is registered with the monitor and immediately given the current
            // connection state, so it does not wait for the next connectivity change.
            LoadingState listener = new LoadingState();
            if (!monitor.listeners.contains(listener)) {
              monitor.listeners.add(listener);
              listener.setLoading(monitor.connected);
            }
            SdkLogger.log(LogLevel.INFO, NetworkManager.tag, StringDecoder.decrypt("", ""));
            String baseUrl = networkManager.getCurrentUrl();
            // Retrofit receives whatever base URL NetworkManager currently reports, and the same
            // value is logged.
            RetrofitManager.getInstance().setBaseUrl(baseUrl);
            SdkLogger.log(LogLevel.INFO, NetworkManager.tag, StringDecoder.decrypt("", "") + baseUrl);
          } catch (Exception e) {
            // Clears the flag so a later attempt can re-run the network setup. The rethrow also
            // skips setting enabled, so the next onActivityCreated repeats the whole
            // initialization.
            networkManager.initialized.set(false);
            SdkLogger.logError(NetworkManager.tag, StringDecoder.decrypt("", "") + e.getMessage(), e);
            throw e;
          }
        }

        lm.enabled = true;
        SdkLogger.log(LogLevel.INFO, ReportFlags.TAG, StringDecoder.decrypt("", ""));
      }
    }

    // 处理启动 Activity 携带的 Intent
    HFSdk.getInstance().onNewIntent(activity.getIntent());
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    // 空实现
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    // 记录当前前台 Activity
    ActivityTracker.getInstance().trackResumedActivity(activity);
    // Runs after the tracker has been updated, so code reached from this call sees this activity
    // as the current one.
    SdkViewLauncher.getInstance().updateReviewFeature.onResumed(activity);
  }

  @Override
  public final void onActivityPaused(Activity activity) {
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    // 空实现
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // 空实现
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    ReportFlags lm = HFSdk.getInstance().getLifecycleManager();
    // Takes the same lock as onActivityCreated, so a destroy event cannot interleave with
    // first-time initialization.
    synchronized (lm) {
      SdkLogger.log(LogLevel.INFO, ReportFlags.TAG,
          StringDecoder.decrypt("", "") + activity.getClass().getSimpleName());
      // 非 SDK 自身的 Activity 销毁时释放 SdkViewLauncher
      ActivityTracker tracker = ActivityTracker.getInstance();
      // Only the destruction of an activity outside the SDK package releases the launcher. Closing
      // one of the SDK's own activities leaves it intact.
      if (!activity.getClass().getName().startsWith(ActivityTracker.SDK_PACKAGE_PREFIX)) {
        SdkViewLauncher.getInstance().release();
      }
      tracker.removeActivity(activity);
      SdkLogger.log(LogLevel.INFO, ReportFlags.TAG,
          StringDecoder.decrypt("", "") + activity.getClass().getSimpleName());
    }
  }
}

/*
 * Singleton that runs the login lifecycle. login either opens the account screen, logs a cached
 * user in again through QuickLogin, or registers a random guest account through startLoginFlow.
 * Callback objects receive the results: they update currentUserId and loggedIn, deliver at most
 * one result per attempt to loginCallback (guarded by callbackDone), then run post-login tasks for
 * the floating menu, analytics, purchase restore and push. loginInProgress blocks overlapping
 * attempts, and whichever path ends an attempt must clear it. logout clears analytics, push and
 * module state and resets these fields.
 */
package auth;

import static com.norvovex.sdk.StringDecoder.decrypt;

import android.app.Activity;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.auth.IAuthManager;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.NonNegativeInt;
import com.norvovex.sdk.network.QuickLogin;
import com.norvovex.sdk.network.RegisterHelper;
import com.norvovex.sdk.view.MainView;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import account.ui.FloatMenuController;
import account.ui.SdkViewLauncher;
import app.analytics.AnalyticsManager;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.push.PushManager;
import app.push.register.PushRegistrar;
import billing.GooglePaymentService;
import payment.PaymentManager;

/**
 * 认证模块页面管理器实现
 */
public final class AuthManagerImpl implements IAuthManager {

    public static final String TAG = decrypt("", "");

    // 线程安全标志
    public final AtomicBoolean loggedIn = new AtomicBoolean(false);
    /**
     * Set once a success or failure has reached loginCallback. It is reset at the start of each
     * attempt, so the notify methods deliver at most one result per attempt.
     */
    public final AtomicBoolean callbackDone = new AtomicBoolean(false);

    // 注册登录的重试次数
    public final AtomicInteger retryCount = new AtomicInteger(0);
    // 登录进行中标志，防止重复登录
    public final AtomicBoolean loginInProgress = new AtomicBoolean(false);

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile AuthManagerImpl instance;

    /**
     * Callback from the latest login call. It is cleared on logout, so results of a flow still
     * running after logout are dropped.
     */
    public HFSdkCallbacks.LoginCallback loginCallback;

    /**
     * Id of the last successful user. updateCurrentUser compares against it to detect a user
     * change, and logout clears it.
     */
    public String currentUserId;

    public static AuthManagerImpl getInstance() {
        if (instance == null) {
            synchronized (AuthManagerImpl.class) {
                if (instance == null) {
                    instance = new AuthManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean isLoggedIn() {
        return loggedIn.get();
    }

    @Override
    public final UserInfo getCurrentUser() {
        return UserStore.getInstance().getCurrentUser();
    }

    @Override
    public final void login(HFSdkCallbacks.LoginCallback callback) {
        // Calls before SDK initialization or without a callback return silently, so the caller is
        // never notified.
        if (!HFSdk.getInstance().isInitialized()) {
            return;
        }
        if (callback == null) {
            return;
        }

        // 原子操作：如果已经在登录中，直接返回
        if (loginInProgress.getAndSet(true)) {
            SdkLogger.log(LogLevel.WARN, TAG, decrypt("", ""));
            return;
        }

        // The callback is stored and callbackDone reopened before any request starts, so this
        // attempt's result can be delivered.
        this.loginCallback = callback;
        callbackDone.set(false);

        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        UserInfo cachedUser = UserStore.getInstance().getCurrentUser();

        if (cachedUser == null) {
            // With the account list configured, this method starts no request, so the flag is
            // released before the screen opens.
            if (HFSdk.getInstance().getSdkConfig().isShowAccountList()) {
                loginInProgress.set(false);
                SdkViewLauncher.startScreen(null, MainView.class, false);
            } else if (activity != null) {
                // 重置重试计数并发起登录
                retryCount.set(0);
                // startLoginFlow shows loading and registers a random account; API error 28 brings
                // it back here for up to three retries.
                startLoginFlow(activity, false);
            } else {
                // With no foreground activity nothing can be shown, so the attempt ends without
                // ever calling the callback.
                loginInProgress.set(false);
            }
        } else if (activity != null) {
            // A cached user logs in again through QuickLogin; the SimpleLoginCallback clears the
            // flag and delivers the result.
            QuickLogin quickLogin = new QuickLogin(activity, createLoginCallback(), false, NonNegativeInt.of(1));
            quickLogin.quickLogin();
        } else {
            loginInProgress.set(false);
        }
    }

    /**
     * 快速注册
     */
    @Override
    public final void quickRegister(Activity activity, boolean hideViewAfterSuccess) {
        // 原子操作：如果已经在登录中，直接返回
        if (loginInProgress.getAndSet(true)) {
            SdkLogger.log(LogLevel.WARN, TAG, decrypt("", ""));
            return;
        }
        // Unlike login, this path has no init check and keeps the stored loginCallback. The result
        // goes to the last login's callback, or nowhere after logout.
        callbackDone.set(false);
        retryCount.set(0);
        startLoginFlow(activity, hideViewAfterSuccess);
    }

    /**
     * 检查用户是否无效（null 或缺少 ID）
     */
    public static boolean isInvalidUser(UserInfo user) {
        // Null users and blank ids both count as invalid, so every success path rejects users
        // without an id.
        return user == null || StringUtil.isBlank(user.getUserId());
    }

    /**
     * 运行任务，隔离失败以避免传播
     */
    public static void runSafely(String taskName, Runnable task) {
        // Catches Throwable, including Errors, so one failing post-login task does not stop later
        // ones; the failure is only logged with its task name.
        try {
            task.run();
        } catch (Throwable e) {
            SdkLogger.logError(TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), taskName), e);
        }
    }

    /**
     * 更新当前用户并在必要时更新状态
     */
    @Override
    public final void handleLoginSuccess(UserInfo user) {
        // Invalid users are dropped here without logging or any state change.
        if (isInvalidUser(user)) {
            return;
        }
        boolean userChanged = updateCurrentUser(user);
        runPostLoginTasks(userChanged);
    }

    /**
     * 更新当前用户信息
     */
    public final boolean updateCurrentUser(UserInfo user) {
        if (isInvalidUser(user)) {
            SdkLogger.log(LogLevel.ERROR, TAG, decrypt("", ""));
            return false;
        }
        String previousUserId = currentUserId;
        // A change is reported when no user was set before or the id differs. For example,
        // previous null with new id "a" gives true; "a" followed by "a" gives false.
        boolean isChanged = previousUserId == null || !previousUserId.equals(user.getUserId());
        currentUserId = user.getUserId();
        // This is the only place that sets loggedIn to true.
        loggedIn.set(true);
        return isChanged;
    }

    /**
     * 执行登录成功后的任务
     */
    public final void runPostLoginTasks(boolean userChanged) {
        // Steps run in this order: floating menu, analytics id, purchase restore on user change,
        // then push login. Each step is isolated, so one failure does not skip the rest.
        runSafely(decrypt("", ""), AuthManagerImpl::initFloatingWindow);
        runSafely(decrypt("", ""), this::setAnalyticsUserId);
        // 用户变更时刷新支付服务状态
        if (userChanged) {
            runSafely(decrypt("", ""), AuthManagerImpl::hideFloatingWindow);
        }
        runSafely(decrypt("", ""), () -> updateLoginState(userChanged));
    }

    /**
     * 初始化浮动窗口
     */
    public static void initFloatingWindow() {
        // Creates the floating menu only when the assistive option is on and an activity is in
        // front. An existing controller is reused, so repeated logins do not stack menus.
        if (HFSdk.getInstance().getSdkConfig().isAssiativeOpen()) {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                SdkViewLauncher launcher = SdkViewLauncher.getInstance();
                if (launcher.floatMenuController == null) {
                    launcher.floatMenuController = new FloatMenuController(activity);
                }
            }
        }
    }

    /**
     * 在支付服务就绪时刷新其状态
     */
    public static void hideFloatingWindow() {
        PaymentManager paymentManager = PaymentManager.getInstance();
        GooglePaymentService paymentService = paymentManager.channel;
        // Purchases are restored only when a payment channel exists and has finished initializing.
        if (paymentService != null && paymentService.initialized.get()) {
            paymentManager.channel.restorePurchases(false);
        }
    }

    /**
     * 设置分析用户 ID
     */
    public final void setAnalyticsUserId() {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        String userId = currentUserId;
        ArrayList<IAnalyticsService> services = analyticsManager.services;
        // Every analytics service receives currentUserId. A service that throws is logged, and the
        // remaining services still get the id.
        for (IAnalyticsService service : services) {
            try {
                service.setUserId(userId);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(decrypt("", "")).append(service.getClass().getSimpleName()).append(decrypt("", ""))));
            }
        }
    }

    /**
     * 更新登录状态并注册推送
     */
    public final void updateLoginState(boolean userChanged) {
        PushManager pushManager = PushManager.getInstance();
        // Push is initialized lazily. If init still leaves the registrar null, the whole push step
        // is skipped.
        if (pushManager.pushRegistrar == null) {
            pushManager.init();
        }
        PushRegistrar pushRegistrar = pushManager.pushRegistrar;
        if (pushRegistrar != null) {
            pushRegistrar.requestPermissionIfNeeded();
            String userId = currentUserId;
            PushRegistrar loginRegistrar = pushManager.pushRegistrar;
            // A changed user is queued for login, while the same user logs in directly. The
            // registrar is re-read from pushManager before each step, and registerIfReady runs
            // after either branch.
            if (userChanged) {
                if (loginRegistrar != null) {
                    loginRegistrar.queueLogin(userId);
                }
            } else if (loginRegistrar != null) {
                loginRegistrar.login(userId);
            }
            PushRegistrar readyRegistrar = pushManager.pushRegistrar;
            if (readyRegistrar != null) {
                readyRegistrar.registerIfReady();
            }
        }
    }

    /**
     * 登出当前用户，通知监听器并清理状态
     */
    @Override
    public final void logout() {
        // 清除分析用户数据
        ArrayList<IAnalyticsService> services = AnalyticsManager.getInstance().services;
        // Each analytics service clears its user data independently; exceptions are logged per
        // service.
        for (IAnalyticsService service : services) {
            try {
                service.clearUserData();
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(decrypt("", "")).append(service.getClass().getSimpleName()).append(decrypt("", ""))));
            }
        }
        // 清理推送状态
        PushManager pushManager = PushManager.getInstance();
        PushRegistrar pushRegistrar = pushManager.pushRegistrar;
        if (pushRegistrar != null) {
            // Only an initialized registrar has its fields reset. started is captured before the
            // reset to decide whether the observers must be detached.
            if (pushRegistrar.initialized) {
                boolean observersAdded = pushRegistrar.started;
                pushRegistrar.initialized = false;
                pushRegistrar.started = false;
                pushRegistrar.pendingPermissionRequest = false;
                pushRegistrar.pendingSync = false;
                pushRegistrar.pendingRegistrationKey = "";
                pushRegistrar.pushId = "";
                pushRegistrar.pushToken = "";
                pushRegistrar.loggedInId = "";
                pushRegistrar.registeredKey = "";
                // These fields are written under the registrar's own lock.
                synchronized (pushRegistrar) {
                    pushRegistrar.pendingLoginId = "";
                    pushRegistrar.pendingLogin = false;
                    pushRegistrar.permissionGranted = false;
                    pushRegistrar.optedIn = false;
                }
                // OneSignal observers and the click listener are removed only if they were added.
                // Failures are logged and do not stop logout.
                if (observersAdded) {
                    try {
                        OneSignal.getNotifications().removePermissionObserver(pushRegistrar);
                        OneSignal.getUser().getPushSubscription().removeObserver(pushRegistrar);
                        if (pushRegistrar.clickListener != null) {
                            OneSignal.getNotifications().removeClickListener(pushRegistrar.clickListener);
                        }
                    } catch (Throwable e) {
                        SdkLogger.logError(PushRegistrar.LOG_TAG, decrypt("", "") + e.getMessage(), e);
                    }
                }
                pushRegistrar.clickListener = null;
            }
            // The registrar is dropped even when it was not initialized, so the next
            // updateLoginState calls pushManager.init again.
            pushManager.pushRegistrar = null;
        }
        // 清理所有模块状态
        for (SdkModule module : (Collection<SdkModule>) ModuleRegistry.getInstance().modules.values()) {
            try {
                // Every registered module gets onLogout; one module throwing does not skip the
                // others.
                module.onLogout();
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, ModuleRegistry.logTag, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(decrypt("", "")).append(module.getName()).append(decrypt("", ""))));
            }
        }
        // 重置状态
        loggedIn.set(false);
        // Clearing loginInProgress lets a new login start right away. Because loginCallback
        // becomes null, results of an earlier flow are not delivered.
        loginInProgress.set(false);
        currentUserId = null;
        loginCallback = null;
    }

    /**
     * 创建登录回调处理
     */
    public final SimpleLoginCallback createLoginCallback() {
        // Reopens callbackDone so the QuickLogin result can be delivered even if an earlier
        // attempt already closed it.
        callbackDone.set(false);
        return new SimpleLoginCallback(this);
    }

    /**
     * 通知登录成功并处理错误
     */
    public final void notifyLoginSuccess(UserInfo user) {
        // compareAndSet lets only the first success or failure reach the callback; later
        // notifications only log a warning. Exceptions thrown by the callback are caught and
        // logged.
        if (callbackDone.compareAndSet(false, true)) {
            HFSdkCallbacks.LoginCallback cb = loginCallback;
            if (cb != null) {
                try {
                    cb.onSuccess(user);
                } catch (Throwable e) {
                    SdkLogger.logError(TAG, decrypt("", ""), e);
                }
            }
        } else {
            SdkLogger.log(LogLevel.WARN, TAG, decrypt("", ""));
        }
    }

    /**
     * 通知登录失败并处理错误
     */
    public final void notifyLoginFailure(SdkException error) {
        if (callbackDone.compareAndSet(false, true)) {
            HFSdkCallbacks.LoginCallback cb = loginCallback;
            if (cb != null) {
                try {
                    cb.onError(error);
                } catch (Throwable e) {
                    SdkLogger.logError(TAG, decrypt("", ""), e);
                }
            }
        } else {
            SdkLogger.log(LogLevel.WARN, TAG, decrypt("", ""));
        }
    }

    /**
     * 隐藏加载对话框
     */
    public static void hideDialog() {
        // Dismiss errors are swallowed so callers always go on to notify the login callback.
        try {
            SdkViewLauncher.getInstance().dismissLoading();
        } catch (Throwable e) {
            SdkLogger.logError(TAG, decrypt("", ""), e);
        }
    }

    /**
     * 以随机凭据启动登录流程
     */
    public final void startLoginFlow(Activity activity, boolean hideViewAfterSuccess) {
        // Loading is shown here; the callback that ends the attempt dismisses it, and retries
        // leave it up.
        SdkViewLauncher.getInstance().showLoading(activity);
        // The user name is one random character from specialAlphabet, then nine from
        // upperAlphabet, a decoded separator, the app id, and a decoded suffix added by
        // buildMessage. For example, ten random characters precede the separator.
        String userName = MessageBuilder.buildMessage("", "", new StringBuilder(StringUtil.randomString(1, StringUtil.specialAlphabet)).append(StringUtil.randomString(9, StringUtil.upperAlphabet)).append(decrypt("", "")).append(HFSdk.getInstance().getSdkConfig().getAppId()));
        // The password is six random lowercase letters. Both credentials go to the callback, which
        // reuses them for a plain login on timeout and for the account save view.
        String password = StringUtil.randomString(6, StringUtil.lowerAlphabet);
        RegisterHelper registerHelper = new RegisterHelper(activity, new RetryingLoginCallback(this, activity, userName, password, hideViewAfterSuccess), false);
        registerHelper.register(userName, password, decrypt("", ""));
    }
}

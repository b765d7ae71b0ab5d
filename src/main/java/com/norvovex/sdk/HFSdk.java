/*
 * Gives a game one entry point for init, login, account binding and switching, payment, support
 * mail, photo picking, exit dialogs, attribution and deep links, analytics, push, update and
 * review prompts, the floating menu, consent and shutdown. Most methods check the shared init and
 * login flags, then hand work to singleton managers, posting UI work to the main thread through
 * runOnMainThread. The required order is setCallbacks, then setting config, then initialize;
 * login, pay and the account screens refuse to act until initState.initialized is true. shutdown
 * releases the managers in a fixed order and clears the init flags, so initialize can run again
 * afterwards.
 */
package com.norvovex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.data.AttributionData;
import com.norvovex.sdk.data.DeepLinkData;
import com.norvovex.sdk.data.OrderInfo;
import com.norvovex.sdk.data.RoleInfo;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.manager.AttributionManager;
import com.norvovex.sdk.manager.DeviceManager;
import com.norvovex.sdk.manager.InitResultHandler;
import com.norvovex.sdk.manager.InitState;
import com.norvovex.sdk.manager.ReportFlags;
import com.norvovex.sdk.manager.SessionManager;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.NetworkMonitor;
import com.norvovex.sdk.network.NetworkManager;
import com.norvovex.sdk.network.NetworkUtil;
import com.norvovex.sdk.network.NonNegativeInt;
import com.norvovex.sdk.network.UserInitializer;
import com.norvovex.sdk.payment.IPaymentService;
import com.norvovex.sdk.view.AccountView;
import com.norvovex.sdk.view.ConnectView;
import com.onesignal.OneSignal;
import com.yw.game.floatmenu.FloatLogoMenu;

import account.ui.DotUpdater;
import account.ui.FloatMenuClickListener;
import account.ui.FloatMenuController;
import account.ui.SdkViewLauncher;
import account.ui.UpdateReviewFeature;
import app.analytics.AnalyticsManager;
import app.executor.Constants;
import app.executor.EmailIntentBuilder;
import app.executor.LogLevel;
import app.executor.SdkConstants;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import app.executor.ThreadHelper;
import app.http.HostFailoverInterceptor;
import app.push.PushManager;
import app.push.register.PushRegistrar;
import auth.AuthManagerImpl;
import billing.GooglePaymentService;
import consent.ActionType;
import consent.ConsentManager;
import consent.ConsentService;
import network.RetrofitManager;
import payment.PaymentManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HF SDK main class
 */
public class HFSdk {


    /**
     * Shared log tag for the messages this class writes itself; methods that delegate to a manager
     * log under that manager's tag instead.
     */
    public static final String logTag = StringDecoder.decrypt("", "");

    /**
     * Double-checked locking singleton pattern
     * volatile ensures visibility across threads
     */
    public static volatile HFSdk instance = null;

    /**
     * Reporting switch that releaseResources turns off by clearing its enabled field; the same
     * object is exposed through getLifecycleManager.
     */
    public final ReportFlags lifecycleManager = new ReportFlags();
    /**
     * Holds the two atomic flags that gate the SDK: initializing is claimed by compareAndSet in
     * initialize so only one init runs at a time, and initialized is read by login, pay,
     * bindAccount, switchAccount and the float ball before they act.
     */
    public final InitState initState = new InitState();

    // SDK configuration (volatile for visibility across threads)
    public volatile HFSdkConfig config;
    /**
     * Set only through setCallbacks, which first checks that the init and login callbacks are
     * present; the overloads that take an optional callback fall back to the matching getter here.
     */
    public volatile HFSdkCallbacks.Callbacks callbacks;
    /**
     * Must be set before pay, which reports an INVALID_PARAMETER error while it is null;
     * releaseResources resets it to null.
     */
    public volatile RoleInfo roleInfo;
    /**
     * Source of the user agent written into support mails and of the device id returned by
     * getIdfa.
     */
    public final DeviceManager deviceManager = new DeviceManager();

    /**
     * Get SDK singleton instance
     * Thread-safe double-checked locking pattern
     *
     * @return HFSdk instance
     */
    public static HFSdk getInstance() {
        // First check (no-lock for performance optimization)
        if (instance == null) {
            // The lock is taken only while instance is still null, so after the first call every
            // later call returns at the unsynchronized check; volatile on the field keeps other
            // threads from seeing a partly built object.
            synchronized (HFSdk.class) {
                // Double-check
                if (instance == null) {
                    // Creating the object also builds its final fields (flags, init state, device
                    // manager), so these exist before any config or callbacks are set.
                    instance = new HFSdk();
                }
            }
        }
        // Read again after the lock, so a thread that lost the race gets the instance made by the
        // winner.
        return instance;
    }

    /**
     * Get lifecycle manager
     *
     * @return Lifecycle manager instance
     */
    public ReportFlags getLifecycleManager() {
        return lifecycleManager;
    }

    /**
     * Set callback interface
     *
     * @param callbacks Callback implementation
     * @throws IllegalArgumentException if callbacks is null or invalid
     */
    public void setCallbacks(HFSdkCallbacks.Callbacks callbacks) {
        // Every check runs before any state changes, so a rejected argument leaves the old
        // callbacks and listeners fully in place.
        if (callbacks == null) {
            throw new IllegalArgumentException(StringDecoder.decrypt("", ""));
        }

        // Save previous callbacks for cleanup
        HFSdkCallbacks.Callbacks previousCallbacks = this.callbacks;

        // Validate critical callbacks
        if (callbacks.getInitCallback() == null) {
            // The init callback is required because initialize reports both config errors and the
            // result of user init through it.
            throw new IllegalArgumentException(StringDecoder.decrypt("", ""));
        }

        // The login callback is required because login() with no argument uses it and throws when
        // it is absent.
        if (callbacks.getLoginCallback() == null) {
            throw new IllegalArgumentException(StringDecoder.decrypt("", ""));
        }

        // Remove previous session listener if there was one
        if (previousCallbacks != null && previousCallbacks.getSessionListener() != null) {
            // The old session listener is removed while holding the listeners list's own lock, so
            // a session event being delivered on another thread cannot see the list mid-change.
            SessionManager sessionManager = SessionManager.getInstance();
            HFSdkCallbacks.SessionListener previousListener = previousCallbacks.getSessionListener();
            synchronized (sessionManager.listeners) {
                // remove returns false when the listener was already gone, in which case nothing
                // is logged for the removal.
                if (previousListener != null && sessionManager.listeners.remove(previousListener)) {
                    SdkLogger.log(LogLevel.INFO, SessionManager.TAG, StringDecoder.decrypt("", "")
                            + sessionManager.listeners.size());
                }
            }
            // This message is written whenever an old listener existed, even when remove found
            // nothing to drop.
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
        }

        // Register new callbacks
        this.callbacks = callbacks;

        // Register new session listener if there is one
        if (callbacks.getSessionListener() != null) {
            // Registration goes through addSessionListener, while removal above touches the list
            // directly under its lock.
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.addSessionListener(callbacks.getSessionListener());
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
        }

        // Update attribution listener if there is one or if previously registered
        if (callbacks.getAttributionListener() != null ||
                (previousCallbacks != null && previousCallbacks.getAttributionListener() != null)) {
            // This branch also runs when the new callbacks have no attribution listener but the
            // old ones did, so the stored listener is set to null rather than left pointing at the
            // replaced object.
            AttributionManager attributionManager = AttributionManager.getInstance();
            HFSdkCallbacks.AttributionListener attributionListener = callbacks.getAttributionListener();
            attributionManager.attributionListener = attributionListener;
            if (attributionListener != null && attributionManager.attributionData != null) {
                // Cached attribution data is replayed at once, so a listener set after attribution
                // already arrived still receives it.
                AttributionManager.deliverAttribution(attributionListener, attributionManager.attributionData);
            }
        }

        // Update deep link listener if there is one or if previously registered
        if (callbacks.getDeepLinkListener() != null ||
                (previousCallbacks != null && previousCallbacks.getDeepLinkListener() != null)) {
            // Same rule as attribution: a deep link listener that is now absent is cleared to
            // null, and a new one receives any deep link already cached.
            AttributionManager attributionManager = AttributionManager.getInstance();
            HFSdkCallbacks.DeepLinkListener deepLinkListener = callbacks.getDeepLinkListener();
            attributionManager.deepLinkListener = deepLinkListener;
            if (deepLinkListener != null && attributionManager.deepLinkData != null) {
                AttributionManager.deliverDeepLink(deepLinkListener, attributionManager.deepLinkData);
            }
        }
    }

    /**
     * Get callback interface
     *
     * @return Callback implementation
     */
    public HFSdkCallbacks.Callbacks getCallbacks() {
        // May return null when setCallbacks has not been called yet.
        return this.callbacks;
    }

    /**
     * Initialize SDK
     * Must be called before any other methods
     */
    public void initialize() {
        // The callbacks and config are read once into locals, so a concurrent setCallbacks cannot
        // swap them partway through the checks below.
        InitState state = this.initState;

        // Set reference to current callbacks for cleaner code
        HFSdkCallbacks.Callbacks currentCallbacks = this.callbacks;
        HFSdkConfig currentConfig = this.config;

        // Missing callbacks throw without any callback, since no init callback exists to tell.
        if (currentCallbacks == null) {
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }

        if (currentCallbacks.getInitCallback() == null) {
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }

        if (currentCallbacks.getLoginCallback() == null) {
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }

        // For a missing or not yet initialized config the error is first given to the init
        // callback and then also thrown, so the caller sees it both ways.
        if (currentConfig == null) {
            SdkException exception = SdkException.create(
                    SdkException.ErrorCode.INVALID_PARAMETER,
                    StringDecoder.decrypt("", "")
            );

            currentCallbacks.getInitCallback().onError(exception);
            throw new IllegalStateException(exception.getMessage());
        }

        if (!currentConfig.isInitialized()) {
            SdkException exception = SdkException.create(
                    SdkException.ErrorCode.INVALID_PARAMETER,
                    StringDecoder.decrypt("", "")
            );

            currentCallbacks.getInitCallback().onError(exception);
            throw new IllegalStateException(exception.getMessage());
        }

        // Check if already initialized
        if (state.initialized.get()) {
            SdkLogger.log(LogLevel.INFO, InitState.TAG, StringDecoder.decrypt("", ""));
            currentCallbacks.getInitCallback().onSuccess(
                    StringDecoder.decrypt("", ""));
            return;
        }

        // Use compareAndSet for atomic initialization check
        if (!state.initializing.compareAndSet(false, true)) {
            SdkLogger.log(LogLevel.INFO, InitState.TAG, StringDecoder.decrypt("", ""));
            return;
        }

        SdkLogger.log(LogLevel.INFO, InitState.TAG, StringDecoder.decrypt("", ""));
        try {
            // The handler is given the init state and callbacks so the asynchronous result of user
            // init can be delivered to the init callback from there.
            InitResultHandler callback = new InitResultHandler(state, currentCallbacks);

            // NonNegativeInt.of(3) is passed as the second constructor argument of
            // UserInitializer.
            UserInitializer userInitializer = new UserInitializer(callback, NonNegativeInt.of(3));

            // Execute initialization
            userInitializer.initUser();

        } catch (Exception e) {
            // Reset initialization state on failure
            state.initializing.set(false);

            SdkException exception = SdkException.fromThrowable(e);
            // Only unclassified failures are rewrapped as INITIALIZATION_ERROR, with the original
            // message appended and the original exception kept as the cause; errors that already
            // carry a specific code pass through unchanged.
            if (exception.getErrorCode() == SdkException.ErrorCode.UNKNOWN_ERROR) {
                exception = SdkException.create(
                        SdkException.ErrorCode.INITIALIZATION_ERROR,
                        StringDecoder.decrypt("", "") + e.getMessage(),
                        e
                );
            }

            currentCallbacks.getInitCallback().onError(exception);
        }
    }

    /**
     * Check if SDK is initialized
     *
     * @return true if initialization was successful and not invalidated
     */
    public boolean isInitialized() {
        // Reads only the flag, so it reports false while init is still in progress and again after
        // shutdown.
        return initState.initialized.get();
    }

    /**
     * Login operation
     */
    public void login() {
        // Passing null makes the overload below use the login callback registered through
        // setCallbacks.
        login(null);
    }

    /**
     * Login operation with custom callback
     *
     * @param callback Login callback (can be null to use default callback)
     */
    public void login(HFSdkCallbacks.LoginCallback callback) {
        // An explicit callback takes precedence; the registered one is used only when the argument
        // is null.
        if (callback == null && this.callbacks != null) {
            callback = this.callbacks.getLoginCallback();
        }

        // Final safety check - if still null, this is a fatal configuration error
        if (callback == null) {
            // Reaching here means neither a callback argument nor registered callbacks exist,
            // which is treated as a setup error and thrown rather than reported.
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }

        // Check initialization state before performing login
        if (!isInitialized()) {
            callback.onError(SdkException.create(
                    SdkException.ErrorCode.INITIALIZATION_ERROR,
                    StringDecoder.decrypt("", "")
            ));
            return;
        }

        // Copied into an effectively final local because the lambda below cannot capture the
        // reassigned parameter.
        final HFSdkCallbacks.LoginCallback finalCallback = callback;

        // Run login on the main thread
        runOnMainThread(() -> {
            // Login itself runs on the main thread, whatever thread called this method.
            AuthManagerImpl.getInstance().login(finalCallback);
        });
    }

    /**
     * Logout user session
     */
    public void logout() {
        // Before init this only logs an error; no callback is called and no exception is thrown.
        if (!isInitialized()) {
            SdkLogger.log(
                    LogLevel.ERROR,
                    SdkLogger.sdkClassName,
                    StringDecoder.decrypt("", "")
            );
            return;
        }
        AuthManagerImpl.getInstance().logout();
    }

    /**
     * Bind the current guest account to a formal account
     *
     * @return true if the bind page was opened
     */
    public boolean bindAccount() {
        // Must be called on the main thread because it may start a screen directly without
        // posting.
        ThreadHelper.assertMainThread(StringDecoder.decrypt("", ""));
        // Requires both a finished init and a logged-in user; either missing logs an error and
        // returns false.
        if (initState.initialized.get() && AuthManagerImpl.getInstance().loggedIn.get()) {
            UserInfo userInfo = UserStore.getInstance().getCurrentUser();
            // A null current user falls through to return false with no log line.
            if (userInfo != null) {
                // Only a user whose formal bind value is not 1 gets the bind screen; a value of 1
                // logs a warning and returns false.
                if (userInfo.getFormalBind() != 1) {
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    if (activity != null) {
                        // Returns true only here, after ConnectView was started on the tracked
                        // activity; a missing activity logs a warning and returns false.
                        SdkViewLauncher.startScreen(activity, ConnectView.class, true);
                        return true;
                    }
                    SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
                } else {
                    SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
                }
            }
        } else {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
        }
        return false;
    }

    /**
     * Open the account page to switch accounts
     */
    public void switchAccount() {
        // Fails silently: before init, when logged out, or with no current activity, nothing
        // happens and nothing is logged.
        if (initState.initialized.get() && AuthManagerImpl.getInstance().loggedIn.get()) {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                // The activity is captured on the calling thread and then used on the main thread
                // when the posted task runs.
                runOnMainThread(() -> showAccountView(activity));
            }
        }
    }

    private static void showAccountView(Activity activity) {
        // Opens AccountView on the given activity, passing false where bindAccount passes true for
        // ConnectView.
        SdkViewLauncher.startScreen(activity, AccountView.class, false);
    }

    /**
     * Initiate payment
     */
    public synchronized void pay(OrderInfo orderInfo) {
        // Also synchronized, and the null callback makes the full overload fall back to the
        // registered pay callback.
        pay(orderInfo, null);
    }

    /**
     * Initiate payment with custom callback
     *
     * @param orderInfo Order information
     * @param callback Payment callback
     */
    public synchronized void pay(OrderInfo orderInfo, HFSdkCallbacks.PayCallback callback) {
        // Set up callback
        HFSdkCallbacks.PayCallback finalCallback = callback;
        // An explicit callback wins; with neither an argument nor registered callbacks, every
        // error below is only logged.
        if (finalCallback == null && this.callbacks != null) {
            finalCallback = this.callbacks.getPayCallback();
        }

        // Validate order info
        if (orderInfo == null) {
            SdkException exception = SdkException.create(
                    SdkException.ErrorCode.INVALID_PARAMETER,
                    StringDecoder.decrypt("", "")
            );

            if (finalCallback != null) {
                finalCallback.onPaymentError(exception);
            } else {
                SdkLogger.log(LogLevel.ERROR, logTag, exception.getMessage());
            }
            return;
        }

        // Check initialization state
        if (!initState.initialized.get()) {
            SdkException exception = SdkException.create(
                    SdkException.ErrorCode.INITIALIZATION_ERROR,
                    StringDecoder.decrypt("", "")
            );

            if (finalCallback != null) {
                finalCallback.onPaymentError(exception);
            } else {
                SdkLogger.log(LogLevel.ERROR, logTag, exception.getMessage());
            }
            return;
        }

        // Check user login state
        AuthManagerImpl authManager = AuthManagerImpl.getInstance();
        // A logged-out user gets AUTHENTICATION_ERROR, which lets the game tell this case apart
        // from an init or parameter error.
        if (!authManager.loggedIn.get()) {
            SdkException exception = SdkException.create(
                    SdkException.ErrorCode.AUTHENTICATION_ERROR,
                    StringDecoder.decrypt("", "")
            );

            if (finalCallback != null) {
                finalCallback.onPaymentError(exception);
            } else {
                SdkLogger.log(LogLevel.ERROR, logTag, exception.getMessage());
            }
            return;
        }

        // Validate SDK configuration
        if (this.config == null || this.config.getSdkInfo() == null) {
            SdkException exception = SdkException.create(
                    SdkException.ErrorCode.CONFIGURATION_ERROR,
                    StringDecoder.decrypt("", "")
            );

            if (finalCallback != null) {
                finalCallback.onPaymentError(exception);
            } else {
                SdkLogger.log(LogLevel.ERROR, logTag, exception.getMessage());
            }
            return;
        }

        // Validate role info
        if (this.roleInfo == null) {
            SdkException exception = SdkException.create(
                    SdkException.ErrorCode.INVALID_PARAMETER,
                    StringDecoder.decrypt("", "")
            );

            if (finalCallback != null) {
                finalCallback.onPaymentError(exception);
            } else {
                SdkLogger.log(LogLevel.ERROR, logTag, exception.getMessage());
            }
            return;
        }

        // Start payment process
        PaymentManager paymentManager = PaymentManager.getInstance();
        // Because the method is synchronized on this object, two concurrent pay calls pass their
        // checks and reach startPayment one at a time; the callback handed on may still be null.
        paymentManager.startPayment(orderInfo, finalCallback);
    }

    /**
     * Forward activity results to the payment service
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called on the main thread, from the host activity's result handler.
        ThreadHelper.assertMainThread(StringDecoder.decrypt("", ""));
        // Results are forwarded only while a payment channel exists; after shutdown sets it to
        // null they are dropped.
        IPaymentService paymentService = PaymentManager.getInstance().channel;
        if (paymentService != null) {
            paymentService.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Share content
     *
     * @param title Share title
     * @param path File path to share
     */
    public void share(String title, String path) {

        // Sharing is posted to the main thread and is given whatever activity is current at the
        // time the task runs.
        runOnMainThread(() -> {
            SdkViewLauncher.getInstance().updateReviewFeature.shareFile(ActivityTracker.getInstance().getCurrentActivity(), title, path);
        });
    }

    public void showSupport() {
        // The current activity is preferred as the context, and the application context is used
        // when no activity is tracked.
        ActivityTracker tracker = ActivityTracker.getInstance();
        Context ctx = tracker.getCurrentActivity();
        if (ctx == null) ctx = tracker.getAppContext();

        final String TAG = SdkConstants.TAG;

        String content;

        // 创建邮件正文，包含用户ID和UA
        StringBuilder body = new StringBuilder();

        // 获取当前用户ID
        UserStore userStore = UserStore.getInstance();
        // A null user id is turned into an empty string so the blank check below covers both
        // cases, and no uid line is added for either.
        String userId = userStore.currentUserId;
        if (userId == null) {
            userId = "";
        }
        if (!StringUtil.isBlank(userId)) {
            try {
                // A failure reading the uid label is logged and the mail body goes on without that
                // line rather than aborting.
                body.append(ctx.getString(R.string.hf_txt_uid)).append(userId).append("\r\n");
            } catch (Exception ex) {
                SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(ex, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            }
        }

        // 获取并添加UA信息
        String ua = HFSdk.getInstance().deviceManager.getUserAgent();
        if (!StringUtil.isBlank(ua)) {
            // The user agent, when present, ends with a blank line; for example uid "42" and user
            // agent "UA" give the label, "42", CRLF, "UA", CRLF, CRLF.
            body.append(ua).append("\r\n\r\n");
        }

        content = body.toString();

        // 获取SDK信息中的支持邮箱
        String supportMail = "";
        // Any exception while reading the config, including a null config from getSdkConfig, is
        // logged and leaves supportMail empty.
        try {
            AppInfo sdkInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
            if (sdkInfo != null) {
                supportMail = sdkInfo.getSupportMail();
            }
        } catch (Exception ex) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(ex, new StringBuilder().append(StringDecoder.decrypt("", ""))));
        }

        // With no support address nothing is sent, only an error is logged.
        if (StringUtil.isBlank(supportMail)) {
            SdkLogger.log(LogLevel.ERROR, TAG, StringDecoder.decrypt("", ""));
        } else {
            try {
                // The address and the composed body go into EmailIntentBuilder; failures while
                // sending are logged instead of thrown.
                EmailIntentBuilder emailIntentBuilder = new EmailIntentBuilder(ctx).addRecipient(supportMail);
                emailIntentBuilder.body = content;
                emailIntentBuilder.sendEmail();
            } catch (Exception ex) {
                SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(ex, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            }
        }
    }

    public void takePhoto(HFSdkConfig.ImageUploadType uploadType, boolean needCrop, HFSdkCallbacks.SelectPhotoCallback callback) {
        // Posted to the main thread; the chosen crop flag is passed straight through to
        // requestCameraPhoto.
        runOnMainThread(() -> SdkViewLauncher.requestCameraPhoto(uploadType, needCrop, callback));
    }

    public void takePhoto(HFSdkConfig.ImageUploadType uploadType, HFSdkCallbacks.SelectPhotoCallback callback) {
        // Passes null for the crop flag instead of true or false, so what happens about cropping
        // is left to requestCameraPhoto.
        runOnMainThread(() -> SdkViewLauncher.requestCameraPhoto(uploadType, null, callback));
    }

    public void takePhoto(HFSdkCallbacks.SelectPhotoCallback callback) {
        // Uses the ATTACHMENT upload type and a null crop flag.
        runOnMainThread(() -> SdkViewLauncher.requestCameraPhoto(HFSdkConfig.ImageUploadType.ATTACHMENT, null, callback));
    }

    public void selectPhoto(HFSdkConfig.ImageUploadType uploadType, boolean needCrop, HFSdkCallbacks.SelectPhotoCallback callback) {
        // Same as takePhoto but calls requestPhoto, with the crop flag passed through.
        runOnMainThread(() -> SdkViewLauncher.requestPhoto(uploadType, needCrop, callback));
    }

    public void selectPhoto(HFSdkConfig.ImageUploadType uploadType, HFSdkCallbacks.SelectPhotoCallback callback) {
        // Passes null for the crop flag, leaving that choice to requestPhoto.
        runOnMainThread(() -> SdkViewLauncher.requestPhoto(uploadType, null, callback));
    }

    public void selectPhoto(HFSdkCallbacks.SelectPhotoCallback callback) {
        // Uses the ATTACHMENT upload type and a null crop flag, like the shortest takePhoto
        // overload.
        runOnMainThread(() -> SdkViewLauncher.requestPhoto(HFSdkConfig.ImageUploadType.ATTACHMENT, null, callback));
    }

    /**
     * Exit game
     */
    public void exit() {
        // With null, the registered exit callback is used; if none is registered no dialog
        // appears.
        exit(null);
    }

    /**
     * Exit game with custom callback
     *
     * @param callback Exit callback
     */
    public void exit(HFSdkCallbacks.ExitCallback callback) {
        // Use provided callback or default from callbacks
        HFSdkCallbacks.ExitCallback finalCallback = callback;
        // An explicit callback takes precedence over the registered one.
        if (finalCallback == null && this.callbacks != null) {
            finalCallback = this.callbacks.getExitCallback();
        }

        // Validate callback
        if (finalCallback == null) {
            // Without any callback the dialog is not shown at all, since the game would have no
            // way to learn the user's choice.
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // A second final copy is needed because finalCallback is reassigned above and the lambda
        // cannot capture it.
        HFSdkCallbacks.ExitCallback finalCallback2 = finalCallback;
        // Show dialog on main thread
        runOnMainThread(() -> showExitDialog(finalCallback2));
    }

    private static void showExitDialog(HFSdkCallbacks.ExitCallback callback) {
        SdkViewLauncher launcher = SdkViewLauncher.getInstance();
        // The tip text comes from the app's string resources, read through the application
        // context, and the dialog title is left empty.
        String tip = ActivityTracker.getInstance().getAppContext().getString(R.string.hf_txt_exit_game_tip);
        launcher.showExitDialog("", tip, callback);
    }

    /**
     * Exit game with custom title and content
     *
     * @param title Dialog title
     * @param content Dialog content
     */
    public void exit(String title, String content) {
        // Passing null makes the full overload fall back to the registered exit callback.
        exit(title, content, null);
    }

    /**
     * Exit game with custom title, content and callback
     *
     * @param title Dialog title
     * @param content Dialog content
     * @param callback Exit callback
     */
    public void exit(String title, String content, HFSdkCallbacks.ExitCallback callback) {
        // Use provided callback or default from callbacks
        HFSdkCallbacks.ExitCallback finalCallback = callback;
        // Same fallback and warning rule as exit(callback): no callback means no dialog.
        if (finalCallback == null && this.callbacks != null) {
            finalCallback = this.callbacks.getExitCallback();
        }

        // Validate callback
        if (finalCallback == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        HFSdkCallbacks.ExitCallback finalCallback2 = finalCallback;

        // Show dialog with custom title and content on main thread
        runOnMainThread(() -> SdkViewLauncher.getInstance().showExitDialog(title, content, finalCallback2));
    }

    /**
     * Get SDK Attribution data
     *
     * @return Attribution data
     */
    public AttributionData getAttributionData() {
        // Returns null until attribution data has been received.
        return AttributionManager.getInstance().attributionData;
    }

    /**
     * Set attribution listener
     *
     * @param listener Attribution listener
     */
    public void setAttributionListener(HFSdkCallbacks.AttributionListener listener) {
        AttributionManager attributionManager = AttributionManager.getInstance();
        // Assigning null clears the listener; a non-null one is given any attribution data already
        // cached.
        attributionManager.attributionListener = listener;
        if (listener != null && attributionManager.attributionData != null) {
            AttributionManager.deliverAttribution(listener, attributionManager.attributionData);
        }
    }

    /**
     * Get last deep link data
     *
     * @return Deep link data
     */
    public DeepLinkData getLastDeepLinkData() {
        // Returns the most recent deep link held by the attribution manager, or null if none has
        // arrived.
        return AttributionManager.getInstance().deepLinkData;
    }

    /**
     * Set deep link listener
     *
     * @param listener Deep link listener
     */
    public void setDeepLinkListener(HFSdkCallbacks.DeepLinkListener listener) {
        AttributionManager attributionManager = AttributionManager.getInstance();
        // Same as setAttributionListener: null clears, and a new listener gets the cached deep
        // link immediately.
        attributionManager.deepLinkListener = listener;
        if (listener != null && attributionManager.deepLinkData != null) {
            AttributionManager.deliverDeepLink(listener, attributionManager.deepLinkData);
        }
    }

    /**
     * Handle new intent (for deep links)
     * Should be called from MainActivity's onNewIntent method
     *
     * @param intent Intent possibly containing deep link
     */
    public void onNewIntent(Intent intent) {
        // Main thread check
        ThreadHelper.assertMainThread(StringDecoder.decrypt("", ""));

        // Process deep link with AppsFlyer
        if (intent != null && this.config != null && this.config.isAppsFlyerEnable()) {
            try {
                // Get context from activity tracker
                ActivityTracker tracker = ActivityTracker.getInstance();
                // The current activity is preferred and the application context is used as a
                // fallback, as in showSupport.
                Context context = tracker.getCurrentActivity();
                if (context == null) {
                    context = tracker.getAppContext();
                }

                // Pass intent to AppsFlyer SDK
                AppsFlyerLib.getInstance().performOnDeepLinking(intent, context);
            } catch (Exception e) {
                // A failure inside the AppsFlyer call is logged as a warning and does not stop the
                // handling below.
                SdkLogger.log(LogLevel.WARN, logTag, ExceptionTextBuilder.appendMessage(e, new StringBuilder().append(StringDecoder.decrypt("", ""))));
            }
        }

        // Process deep link with our attribution manager
        AttributionManager.getInstance().handleIntent(intent);
    }

    /**
     * Get SDK version
     *
     * @return SDK version
     */
    public String getSdkVersion() {
        return StringDecoder.decrypt("", "");
    }

    /**
     * Get SDK configuration
     *
     * @return SDK configuration
     */
    public HFSdkConfig getSdkConfig() {
        // Null until the host sets config; several setters below check for that and only log a
        // warning.
        return this.config;
    }

    /**
     * Get role information
     */
    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Set role information
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        // Stored as given; a null value makes later pay calls fail the role check.
        this.roleInfo = roleInfo;
    }

    /**
     * Set API base URL
     *
     * @param url New API base URL
     */
    public void setApiUrl(String url) {
        // The URL is handed straight to the network manager without checks here.
        NetworkManager.getInstance().setCurrentUrl(url);
    }

    /**
     * Set backup API URL list
     *
     * @param urls Backup API URL list
     */
    public void setBackupConnections(ArrayList<String> urls) {
        // The list is handed straight to the network manager without checks here.
        NetworkManager.getInstance().setUrlList(urls);
    }

    /**
     * Check if URL list is available
     *
     * @param urls URL list to check
     * @param timeout Timeout in seconds
     * @param returnAll true to return all reachable URLs, false to return only the first one
     * @param callback Callback for availability check
     */
    public void checkUrlsAvailability(ArrayList<String> urls, int timeout, boolean returnAll, HFSdkCallbacks.CheckUrlsCallback callback) {
        // Validate callback
        if (callback == null) {
            // With no callback there is nowhere to report a result, so only an error is logged.
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // Validate URLs
        if (urls == null || urls.isEmpty()) {
            callback.onError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
            return;
        }

        // Validate timeout
        if (timeout <= 0) {
            callback.onError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
            return;
        }

        // Execute check
        NetworkManager.getInstance();
        // Seconds are turned into milliseconds for the filter, so a timeout of 5 becomes 5000; the
        // check runs on the calling thread and the result is delivered there too.
        ArrayList<String> reachableUrls = NetworkUtil.filterReachableUrls(urls, timeout * 1000);

        // When no URL answers, the error code is CONFIGURATION_ERROR rather than a network code.
        if (reachableUrls.isEmpty()) {
            callback.onError(SdkException.create(SdkException.ErrorCode.CONFIGURATION_ERROR, StringDecoder.decrypt("", "")));
            return;
        }

        if (returnAll) {
            callback.onSuccess(reachableUrls);
        } else {
            // Return only first reachable URL
            ArrayList<String> firstUrl = new ArrayList<>();
            firstUrl.add(reachableUrls.get(0));
            callback.onSuccess(firstUrl);
        }
    }

    /**
     * Check if URL list is available with the registered callback
     *
     * @param urls URL list to check
     * @param timeout Timeout in seconds
     * @param returnAll true to return all reachable URLs, false to return only the first one
     */
    public void checkUrlsAvailability(ArrayList<String> urls, int timeout, boolean returnAll) {
        // Uses the registered URL check callback; without registered callbacks it is treated the
        // same as a missing one.
        HFSdkCallbacks.CheckUrlsCallback callback = this.callbacks != null ?
                this.callbacks.getCheckUrlsCallback() : null;

        if (callback == null) {
            SdkLogger.log(LogLevel.ERROR, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // Delegate to the main method
        checkUrlsAvailability(urls, timeout, returnAll, callback);
    }

    /**
     * Send tracking event
     *
     * @param eventName Event name
     */
    public void trackEvent(String eventName) {
        // Passes null as the parameter map.
        AnalyticsManager.getInstance().trackEvent(eventName, null);
    }

    /**
     * Send tracking event with parameters
     *
     * @param eventName Event name
     * @param params Event parameters
     */
    public void trackEvent(String eventName, Map<String, Object> params) {
        // The event and its parameters go to the analytics manager unchanged.
        AnalyticsManager.getInstance().trackEvent(eventName, params);
    }

    /**
     * Track login success event
     *
     * @param roleInfo Role information
     */
    public void trackLogin(RoleInfo roleInfo) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // A null role logs an error and no service is called.
        if (roleInfo == null) {
            SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
            return;
        }
        // Each analytics service is called inside its own try, so one that throws is logged by
        // class name and the rest still receive the event.
        for (IAnalyticsService service : analyticsManager.services) {
            try {
                service.trackLogin(roleInfo);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))
                                .append(service.getClass().getSimpleName()).append(StringDecoder.decrypt("", ""))));
            }
        }
    }

    /**
     * Track registration success event
     *
     * @param roleInfo Role information
     */
    public void trackSignup(RoleInfo roleInfo) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // Same null check and per-service error isolation as trackLogin.
        if (roleInfo == null) {
            SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
            return;
        }
        for (IAnalyticsService service : analyticsManager.services) {
            try {
                service.trackSignup(roleInfo);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))
                                .append(service.getClass().getSimpleName()).append(StringDecoder.decrypt("", ""))));
            }
        }
    }

    /**
     * Track user level up event
     *
     * @param roleInfo Role information
     */
    public void trackLevelup(RoleInfo roleInfo) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // Same null check and per-service error isolation as trackLogin.
        if (roleInfo == null) {
            SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
            return;
        }
        for (IAnalyticsService service : analyticsManager.services) {
            try {
                service.trackLevelup(roleInfo);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))
                                .append(service.getClass().getSimpleName()).append(StringDecoder.decrypt("", ""))));
            }
        }
    }

    /**
     * Track purchase event
     *
     * @param eventId Product ID
     * @param receipt Transaction ID
     * @param purchaseData Purchase data
     */
    public void trackPurchase(String eventId, String receipt, String purchaseData) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // All three values must be non-null; if any is null no service is called and a single
        // error is logged.
        if (eventId != null && receipt != null && purchaseData != null) {
            for (IAnalyticsService service : analyticsManager.services) {
                try {
                    service.trackPurchase(eventId, receipt, purchaseData);
                } catch (Exception e) {
                    SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e,
                            new StringBuilder().append(StringDecoder.decrypt("", ""))
                                    .append(service.getClass().getSimpleName()).append(StringDecoder.decrypt("", ""))));
                }
            }
            // Returning here keeps the error log below for the null-argument case only.
            return;
        }
        SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
    }

    /**
     * Track guide completion event
     *
     * @param guideId Guide ID
     */
    public void trackFinishGuide(String guideId) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // Same null check and per-service error isolation as trackLogin.
        if (guideId == null) {
            SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
            return;
        }
        for (IAnalyticsService service : analyticsManager.services) {
            try {
                service.trackFinishGuide(guideId);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))
                                .append(service.getClass().getSimpleName()).append(StringDecoder.decrypt("", ""))));
            }
        }
    }

    /**
     * Track achievement completion event
     *
     * @param achieveId Achievement ID
     */
    public void trackFinishAchievement(String achieveId) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // Same null check and per-service error isolation as trackLogin.
        if (achieveId == null) {
            SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
            return;
        }
        for (IAnalyticsService service : analyticsManager.services) {
            try {
                service.trackFinishAchievement(achieveId);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, ExceptionTextBuilder.appendMessage(e,
                        new StringBuilder().append(StringDecoder.decrypt("", ""))
                                .append(service.getClass().getSimpleName()).append(StringDecoder.decrypt("", ""))));
            }
        }
    }

    /**
     * Update game flag
     *
     * @param gameFlag New game flag value
     */
    public void setGameFlag(boolean gameFlag) {
        // Needs a config object to write into; without one the call is a logged no-op.
        if (this.config == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }
        // Written straight into the shared config, so it affects every later reader of config.
        this.config.gameFlag = gameFlag;
        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", "") + gameFlag);
    }

    /**
     * Update official website URL
     *
     * @param officialUrl New official website URL
     */
    public void setOfficialUrl(String officialUrl) {
        if (this.config == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }
        // Stored on the config as given, without validation.
        this.config.officialUrl = officialUrl;
        SdkLogger.log(LogLevel.INFO, logTag, LogTextBuilder.appendAll("", "", new StringBuilder(), officialUrl));
    }

    /**
     * Enable or disable push notifications
     *
     * @param enable true to enable push, false to disable
     */
    public void enablePush(boolean enable) {
        // Both branches act only after the push registrar exists and has started; before that the
        // call returns with no log.
        if (enable) {
            PushRegistrar pushRegistrar = PushManager.getInstance().pushRegistrar;
            if (pushRegistrar == null || !pushRegistrar.started) {
                return;
            }
            try {
                // Opts the push subscription in, then refreshState updates the registrar's cached
                // state after the change.
                OneSignal.getUser().getPushSubscription().optIn();
                pushRegistrar.refreshState();
                return;
            } catch (Throwable th) {
                // Throwable is caught, so errors from the push library are logged here and never
                // reach the game.
                SdkLogger.logError(PushRegistrar.LOG_TAG, StringDecoder.decrypt("", "") + th.getMessage(), th);
                return;
            }
        }
        PushRegistrar pushRegistrar = PushManager.getInstance().pushRegistrar;
        if (pushRegistrar == null || !pushRegistrar.started) {
            return;
        }
        try {
            // The disable path mirrors the enable path with optOut.
            OneSignal.getUser().getPushSubscription().optOut();
            pushRegistrar.refreshState();
        } catch (Throwable th) {
            SdkLogger.logError(PushRegistrar.LOG_TAG, StringDecoder.decrypt("", "") + th.getMessage(), th);
        }
    }

    /**
     * Send push notification tag
     *
     * @param key Tag key
     * @param value Tag value
     */
    public void sendPushTag(String key, String value) {
        // Tags are sent only after the push registrar has started; earlier calls return with
        // nothing sent or logged.
        PushRegistrar pushRegistrar = PushManager.getInstance().pushRegistrar;
        if (pushRegistrar == null || !pushRegistrar.started) {
            return;
        }
        try {
            // Any failure from the push library is logged with its message rather than thrown.
            OneSignal.getUser().addTag(key, value);
        } catch (Throwable th) {
            SdkLogger.logError(PushRegistrar.LOG_TAG, StringDecoder.decrypt("", "") + th.getMessage(), th);
        }
    }

    /**
     * Delete push notification tag
     *
     * @param key Tag key
     */
    public void deleteTag(String key) {
        // Same started check as sendPushTag.
        PushRegistrar pushRegistrar = PushManager.getInstance().pushRegistrar;
        if (pushRegistrar == null || !pushRegistrar.started) {
            return;
        }
        try {
            OneSignal.getUser().removeTag(key);
        } catch (Throwable th) {
            SdkLogger.logError(PushRegistrar.LOG_TAG, StringDecoder.decrypt("", "") + th.getMessage(), th);
        }
    }

    /**
     * Check if push notifications are enabled
     *
     * @return true if push notifications are enabled
     */
    public boolean isPushNotificationEnable() {
        PushRegistrar pushRegistrar = PushManager.getInstance().pushRegistrar;
        // Reports true only when notification permission was granted and the user is also opted
        // in; either one false gives false.
        if (pushRegistrar != null && pushRegistrar.permissionGranted) {
            PushRegistrar pushRegistrar2 = PushManager.getInstance().pushRegistrar;
            if (pushRegistrar2 != null && pushRegistrar2.optedIn) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the push user ID
     */
    public String getPushUid() {
        PushRegistrar pushRegistrar = PushManager.getInstance().pushRegistrar;
        // Returns an empty string rather than null when no push registrar exists.
        return pushRegistrar != null ? pushRegistrar.pushId : "";
    }

    /**
     * Enable or disable automatic update reminders
     *
     * @param enable true to enable, false to disable
     */
    public void setAutoUpdateEnable(boolean enable) {
        // The reminder setting is stored in config; checkUpdate(Activity) reads
        // config.isAutoUpdateEnable, not the method below.
        if (this.config == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }
        this.config.setAutoUpdateEnable(enable);
        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", "") + enable);
    }

    /**
     * Check if automatic update reminders are enabled
     *
     * @return true if enabled
     */
    public boolean isAutoUpdateEnable() {
        // Returns true regardless of config, so the guards in both checkUpdate overloads that call
        // it do not stop the check.
        return true;
    }

    /**
     * Enable or disable forced update mode
     *
     * @param enable true to enable, false to disable
     */
    public void setForceUpdateEnable(boolean enable) {
        if (this.config == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }
        // Stored in config and read by performUpdateCheck when an update check runs.
        this.config.setForceUpdateEnable(enable);
        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", "") + enable);
    }

    /**
     * Set automatic update reminder count
     *
     * @param count Reminder count
     */
    public void setAutoUpdateReminderCount(int count) {
        if (this.config == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }
        // The count is stored in config as given.
        this.config.setAutoUpdateReminderCount(count);
        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", "") + count);
    }

    /**
     * Manually check for updates
     *
     * @param activity Current activity
     * @param force Whether to force update
     */
    public void checkUpdate(Activity activity, boolean force) {
        if (!isAutoUpdateEnable()) {
            SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
            return;
        }
        // Execute check on main thread
        runOnMainThread(() -> checkUpdateNow(activity, force));
    }

    /**
     * Run the update check with auto update on
     *
     * @param activity Current activity
     * @param force Whether to force update
     */
    private static void checkUpdateNow(Activity activity, boolean force) {
        // Passes true for auto update, so this manual path does not depend on the config's auto
        // update setting.
        SdkViewLauncher.getInstance().updateReviewFeature.checkForUpdate(activity, true, force);
    }

    /**
     * Check for updates using the configured auto and force update settings
     *
     * @param activity Current activity
     */
    public void checkUpdate(Activity activity) {
        // This overload needs a config whose auto update setting is on; otherwise it only logs.
        if (this.config != null && this.config.isAutoUpdateEnable()) {
            if (!isAutoUpdateEnable()) {
                SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
                return;
            }
            runOnMainThread(() -> performUpdateCheck(activity));
            return;
        }
        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("", ""));
    }

    /**
     * Perform the update check for checkUpdate()
     * @param activity The activity
     */
    private void performUpdateCheck(Activity activity) {
        UpdateReviewFeature updateReviewFeature = SdkViewLauncher.getInstance().updateReviewFeature;
        // Both flags are read from config when the posted task runs, so changes made between
        // posting and running take effect.
        boolean autoUpdateEnable = config.isAutoUpdateEnable();
        boolean forceUpdateEnable = config.isForceUpdateEnable();
        updateReviewFeature.checkForUpdate(activity, autoUpdateEnable, forceUpdateEnable);
    }

    public void setSdkBallVisible(boolean visible) {
        // Showing and hiding the floating ball is always done on the main thread.
        runOnMainThread(() -> setBallVisible(visible));
    }

    private static void setBallVisible(boolean visible) {
        if (visible) {
            SdkViewLauncher launcher = SdkViewLauncher.getInstance();
            // Before init both showing and hiding do nothing.
            if (getInstance().isInitialized()) {
                FloatMenuController controller = launcher.floatMenuController;
                // The controller is created lazily from the current activity; with no activity the
                // ball is not shown.
                if (controller == null) {
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    if (activity == null) {
                        return;
                    }
                    controller = launcher.floatMenuController = new FloatMenuController(activity);
                }
                // Build the floating menu once and reuse it
                FloatLogoMenu menu = controller.menu;
                // The menu is built only once and stored on the controller, so later calls only
                // show or hide the same menu.
                if (menu == null) {
                    menu = new FloatLogoMenu.Builder().withActivity(controller.activity)
                            .logo(BitmapFactory.decodeResource(controller.activity.getResources(), R.drawable.hf_icon_float))
                            .drawCicleMenuBg(true).backMenuColor(-1776671)
                            .setBgDrawable(ContextCompat.getDrawable(controller.activity, R.drawable.hf_shape_float)).setFloatItems(controller.items)
                            .defaultLocation(0).drawRedPointNum(false).showWithListener(new FloatMenuClickListener(controller));
                    controller.menu = menu;
                }
                // After showing, a DotUpdater is posted to run one second later on the main
                // handler; releaseResources removes it if still pending.
                menu.show();
                DotUpdater dotUpdater = new DotUpdater(controller);
                ThreadHelper.mainHandler.postDelayed(dotUpdater, 1000L);
            }
        } else {
            SdkViewLauncher launcher = SdkViewLauncher.getInstance();
            if (getInstance().isInitialized()) {
                FloatMenuController controller = launcher.floatMenuController;
                if (controller != null) {
                    FloatLogoMenu menu = controller.menu;
                    if (menu != null) {
                        // Hiding needs both a controller and a built menu; otherwise nothing
                        // happens.
                        menu.hide();
                    }
                }
            }
        }
    }

    public void enableDebugLog(boolean enable) {
        // Sets a static flag inside SdkLogger, so the switch applies to every logger call across
        // the SDK.
        SdkLogger.debugEnabled = enable;
    }

    public void review() {
        // The review request runs on the main thread.
        runOnMainThread(() -> requestReview());
    }

    private static void requestReview() {
        SdkViewLauncher launcher = SdkViewLauncher.getInstance();
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        UpdateReviewFeature updateReviewFeature = launcher.updateReviewFeature;
        // Without a current activity the review request is skipped silently.
        if (activity != null) {
            updateReviewFeature.requestReview(activity);
        }
    }

    /**
     * Release SDK resources on the main thread
     */
    public void shutdown() {
        // Cleanup runs on the main thread, and the executor waits below can block that thread for
        // up to seven seconds.
        runOnMainThread(this::releaseResources);
    }

    private void releaseResources() {
        HFSdkApplication application = HFSdkApplication.getInstance();
        if (application != null) {
            application.releaseLifecycle();
        }
        SdkLogger.log(LogLevel.INFO, ReportFlags.TAG, StringDecoder.decrypt("", ""));
        // UI launchers are released first, before the payment, consent, network and thread pools
        // they may use.
        SdkViewLauncher.getInstance().release();

        // Payment
        PaymentManager paymentManager = PaymentManager.getInstance();
        // The payment channel is released and set to null before cancelPayment, so the pending
        // payment is cancelled after the channel is gone and onActivityResult stops forwarding.
        GooglePaymentService paymentService = paymentManager.channel;
        if (paymentService != null) {
            paymentService.release();
            paymentManager.channel = null;
        }
        paymentManager.cancelPayment(StringDecoder.decrypt("", ""));

        // Consent
        ConsentManager consentManager = ConsentManager.getInstance();
        // The consent service is released and set to null, so checkConsent builds a new one on its
        // next call.
        ConsentService consentService = consentManager.consentService;
        if (consentService != null) {
            consentService.release();
            consentManager.consentService = null;
        }
        // Clears every pending main-thread task, including a DotUpdater posted by setBallVisible.
        ThreadHelper.mainHandler.removeCallbacksAndMessages(null);

        // Network monitoring
        NetworkManager networkManager = NetworkManager.getInstance();
        NetworkMonitor monitor = networkManager.networkMonitor;
        if (monitor != null) {
            monitor.stop();
            SdkLogger.log(LogLevel.INFO, NetworkManager.tag, StringDecoder.decrypt("", ""));
        }
        // Marks the network manager as not initialized after its monitor was stopped.
        networkManager.initialized.set(false);
        // The pool is shut down under NetworkUtil's lock so no other thread swaps or uses the
        // field during the shutdown.
        synchronized (NetworkUtil.lock) {
            if (NetworkUtil.executor != null && !NetworkUtil.executor.isShutdown()) {
                SdkLogger.log(LogLevel.INFO, NetworkUtil.TAG, StringDecoder.decrypt("", ""));
                NetworkUtil.executor.shutdown();
                try {
                    // A graceful shutdown waits up to five seconds; if tasks remain, shutdownNow
                    // interrupts them and waits two seconds more.
                    if (!NetworkUtil.executor.awaitTermination(5L, TimeUnit.SECONDS)) {
                        SdkLogger.log(LogLevel.WARN, NetworkUtil.TAG, StringDecoder.decrypt("", ""));
                        NetworkUtil.executor.shutdownNow();
                        if (!NetworkUtil.executor.awaitTermination(2L, TimeUnit.SECONDS)) {
                            SdkLogger.log(LogLevel.ERROR, NetworkUtil.TAG, StringDecoder.decrypt("", ""));
                        }
                    } else {
                        SdkLogger.log(LogLevel.INFO, NetworkUtil.TAG, StringDecoder.decrypt("", ""));
                    }
                } catch (InterruptedException e) {
                    SdkLogger.log(LogLevel.ERROR, NetworkUtil.TAG, StringDecoder.decrypt("", ""));
                    NetworkUtil.executor.shutdownNow();
                    Thread.currentThread().interrupt();
                }
                // The field is set to null so a stopped pool is not reused.
                NetworkUtil.executor = null;
            }
        }

        // HTTP client
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        SdkLogger.log(LogLevel.INFO, RetrofitManager.TAG, StringDecoder.decrypt("", ""));
        // Retrofit, its API service and base URL are dropped, so nothing reuses them after
        // shutdown.
        retrofitManager.retrofit = null;
        retrofitManager.apiService = null;
        retrofitManager.baseUrl = null;
        // The failover interceptor's shared static pool is stopped with shutdownNow only when a
        // failover object exists and the pool is still running.
        if (retrofitManager.hostFailover != null) {
            ExecutorService failoverExecutor = HostFailoverInterceptor.threadPool;
            if (failoverExecutor != null && !failoverExecutor.isShutdown()) {
                HostFailoverInterceptor.threadPool.shutdownNow();
            }
        }
        retrofitManager.hostFailover = null;
        OkHttpClient client = retrofitManager.okHttpClient;
        if (client != null) {
            // Running calls are cancelled, pooled connections closed and the disk cache closed
            // before the client is dropped; a cache close error is only logged.
            client.dispatcher().cancelAll();
            retrofitManager.okHttpClient.connectionPool().evictAll();
            if (retrofitManager.okHttpClient.cache() != null) {
                try {
                    retrofitManager.okHttpClient.cache().close();
                } catch (IOException e) {
                    SdkLogger.log(LogLevel.WARN, RetrofitManager.TAG, StringDecoder.decrypt("", "") + e.getMessage());
                }
            }
            retrofitManager.okHttpClient = null;
        }
        // Clears the static network manager reference after its parts were released.
        NetworkManager.instance = null;
        SdkLogger.log(LogLevel.INFO, NetworkManager.tag, StringDecoder.decrypt("", ""));

        // Thread helpers
        if (!ThreadHelper.shutDown.getAndSet(true)) {
            SdkLogger.log(LogLevel.INFO, ThreadHelper.logTag, StringDecoder.decrypt("", ""));
            ThreadHelper.mainHandler.removeCallbacksAndMessages(null);
            ThreadHelper.shutdownAndAwait(ThreadHelper.backgroundExecutor, StringDecoder.decrypt("", ""));
            ThreadHelper.shutdownAndAwait(ThreadHelper.executor, StringDecoder.decrypt("", ""));
            SdkLogger.log(LogLevel.INFO, ThreadHelper.logTag, StringDecoder.decrypt("", ""));
        }
        // The user is logged out once the network and thread pools have been shut down.
        AuthManagerImpl.getInstance().logout();
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            // The current activity is removed from the tracker so no later call uses it.
            ActivityTracker.getInstance().removeActivity(activity);
        }
        lifecycleManager.enabled = false;
        SdkLogger.log(LogLevel.INFO, ReportFlags.TAG, StringDecoder.decrypt("", ""));
        InitState state = this.initState;
        // Both init flags are cleared, so isInitialized reports false and a later initialize
        // starts fresh instead of returning early.
        state.initialized.set(false);
        state.initializing.set(false);
        SdkLogger.log(LogLevel.INFO, InitState.TAG, StringDecoder.decrypt("", ""));
        this.roleInfo = null;
    }

    /**
     * Run a runnable on the main thread
     *
     * @param runnable The Runnable to execute on the main thread
     */
    public void runOnMainThread(Runnable runnable) {
        // Every UI helper in this class routes through here to ThreadHelper.
        ThreadHelper.runOnMainThread(runnable);
    }

    public String getChannel(Context context) {
        // The channel is read from the app manifest's meta-data under this key.
        final String CHANNEL_META_KEY = StringDecoder.decrypt("", "");
        String channel = null;
        Bundle bundle = null;
        // A null context skips the lookup and the method returns null.
        if (context != null) {
            try {
                bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // A package-name failure is logged and null is returned rather than thrown.
                SdkLogger.log(LogLevel.ERROR, Constants.label, StringDecoder.decrypt("", "") + e.getMessage());
            }
        }
        // Null is returned when the manifest has no meta-data or lacks the key.
        if (bundle != null && bundle.containsKey(CHANNEL_META_KEY)) {
            channel = bundle.getString(CHANNEL_META_KEY);
        }
        return channel;
    }

    /**
     * Get the elapsed time of the current session in milliseconds.
     *
     * Returns 0 if no session has been started yet.
     *
     * @return elapsed milliseconds since the session started, or 0 if no active session
     */
    public long getSessionElapsedRealtime() {
        SessionManager mgr = SessionManager.getInstance();
        // Returns 0 when no session id exists or the start time is 0 or less.
        if (mgr.sessionId == null || mgr.sessionStartMs <= 0L) return 0L;
        // Uses the wall clock, so a session started at 1000 and read at 4500 gives 3500
        // milliseconds.
        return System.currentTimeMillis() - mgr.sessionStartMs;
    }

    public String getIdfa() {
        // Returns the device id from the device manager.
        return deviceManager.getDeviceId();
    }

    /**
     * Get the current session ID.
     *
     * @return The current session ID, or null if no session is active
     */
    public String getSessionId() {
        // Null until the session manager has started a session.
        return SessionManager.getInstance().sessionId;
    }

    /**
     * Initialize consent service with the registered consent callback.
     */
    public void initConsent() {
        // Passing null makes the overload below fall back to the registered consent callback.
        initConsent(null);
    }

    public void initConsent(HFSdkCallbacks.ConsentCallback callback) {
        // Use provided callback or default from callbacks
        HFSdkCallbacks.ConsentCallback finalCallback = callback;
        // An explicit callback takes precedence; with neither, null is passed on and checkConsent
        // reports nothing.
        if (finalCallback == null && this.callbacks != null) {
            finalCallback = this.callbacks.getConsentCallback();
        }

        HFSdkCallbacks.ConsentCallback consentCallback = finalCallback;
        // The consent check always runs on the main thread.
        ThreadHelper.runOnMainThread(() -> checkConsent(consentCallback));
    }

    private static void checkConsent(HFSdkCallbacks.ConsentCallback callback) {
        ConsentManager manager = ConsentManager.getInstance();
        if (manager.consentService == null) {
            // The consent service is created lazily on first use, including after shutdown cleared
            // it.
            manager.initConsent();
        }
        ConsentService consentService = manager.consentService;
        // With an enabled service the callback is stored on it, so the answer comes later from the
        // service.
        if (consentService != null && consentService.isEnabled()) {
            manager.consentService.setCallback(callback);

        } else {
           if (callback != null) {
               // When consent is not enabled, the callback hears right away with the ordinal of
               // ActionType.NONE.
               callback.onConsentResponse(ActionType.NONE.ordinal());
           }
        }
    }
}

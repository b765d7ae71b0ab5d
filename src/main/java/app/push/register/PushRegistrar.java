/*
 * Tracks the device's OneSignal push state and registers its subscription id and token with the
 * backend, once for each combination of user, subscription and token. PushManager sets initialized
 * once OneSignal starts, and start then runs on a background thread, attaches the listeners and
 * sets started. Until started is set, the public actions store their work in the pending fields,
 * and flushPending replays that work once. The observer callbacks keep the push fields current,
 * and registerPushToken shares the pending and registered keys with TokenRegisterCallback to skip
 * repeated requests.
 */
package app.push.register;

import android.os.Build;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.network.CallbackHolder;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.NonNegativeInt;
import com.norvovex.sdk.network.UserInfoCallback;
import com.onesignal.Continue;
import com.onesignal.ContinueResult;
import com.onesignal.OneSignal;
import com.onesignal.notifications.IPermissionObserver;
import com.onesignal.user.subscriptions.IPushSubscriptionObserver;
import com.onesignal.user.subscriptions.PushSubscriptionChangedState;

import java.util.HashMap;

import app.analytics.AnalyticsManager;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import auth.AuthManagerImpl;
import network.HttpExecutor;

public final class PushRegistrar implements IPermissionObserver, IPushSubscriptionObserver {

    public static final String LOG_TAG = StringDecoder.decrypt("", "");
    /**
     * Set by PushManager after OneSignal.initWithContext has run; requestPermissionIfNeeded drops
     * requests while it is false.
     */
    public volatile boolean initialized;
    public volatile boolean started;
    public volatile boolean permissionGranted;
    public volatile boolean optedIn;
    public volatile String pushId;
    public volatile String pushToken;
    public volatile String loggedInId;
    /**
     * The four pending fields are read and written only inside synchronized (this), so they are
     * not volatile. There is a single login slot, so a second login before start replaces the
     * first id.
     */
    public String pendingLoginId;
    public boolean pendingLogin;
    public boolean pendingPermissionRequest;
    public boolean pendingSync;
    public volatile NotificationClickHandler clickListener;
    /**
     * Key of the registration request now in flight, claimed in registerPushToken and cleared by
     * TokenRegisterCallback; registeredKey holds the last key whose request succeeded.
     */
    public volatile String pendingRegistrationKey;
    public volatile String registeredKey;

    public PushRegistrar() {
        this.initialized = false;
        this.started = false;
        this.permissionGranted = false;
        this.optedIn = false;
        this.pushId = "";
        this.pushToken = "";
        this.loggedInId = "";
        this.pendingLoginId = "";
        this.pendingLogin = false;
        this.pendingPermissionRequest = false;
        this.pendingSync = false;
        this.pendingRegistrationKey = "";
        this.registeredKey = "";
    }

    /**
     * State is read before the observers are attached, and started is set before flushPending so
     * that replayed calls run directly instead of being queued again. If a step throws, the error
     * is logged, started stays false and the queued work keeps waiting, though some listeners may
     * already be attached.
     */
    public final void start() {
        try {
            refreshState();
            OneSignal.getNotifications().addPermissionObserver(this);
            OneSignal.getUser().getPushSubscription().addObserver(this);
            clickListener = new NotificationClickHandler();
            OneSignal.getNotifications().addClickListener(clickListener);
            started = true;
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
            flushPending();
        } catch (Throwable e) {
            SdkLogger.logError(LOG_TAG, StringDecoder.decrypt("", "") + e.getMessage(), e);
        }
    }

    // Replays the actions that were requested before start() finished
    public final void flushPending() {
        boolean shouldQueueLogin;
        boolean shouldRequestPermission;
        boolean shouldSync;
        String pendingId;
        // Copies and clears the pending fields under the lock, then acts outside it, so login and
        // the OneSignal calls never run while this monitor is held.
        synchronized (this) {
            pendingId = pendingLoginId;
            shouldQueueLogin = pendingLogin;
            shouldRequestPermission = pendingPermissionRequest;
            shouldSync = pendingSync;
            pendingLoginId = "";
            pendingLogin = false;
            pendingPermissionRequest = false;
            pendingSync = false;
        }
        if (shouldRequestPermission) {
            requestPermissionIfNeeded();
        }
        if (!StringUtil.isBlank(pendingId)) {
            // Both branches end in login now that started is true; the flag only records which
            // entry point stored the id.
            if (shouldQueueLogin) {
                queueLogin(pendingId);
            } else {
                login(pendingId);
            }
        }
        if (shouldSync) {
            registerIfReady();
        }
    }

    public final void queueLogin(String userId) {
        if (userId == null) {
            userId = "";
        }
        if (StringUtil.isBlank(userId)) {
            return;
        }
        // The unlocked read is a fast path. Because start sets started before flushPending takes
        // the lock, an id stored under the lock here is picked up by that flush, and a caller that
        // arrives after the flush sees started and logs in directly.
        if (!started) {
            synchronized (this) {
                if (!started) {
                    pendingLoginId = userId;
                    pendingLogin = true;
                    return;
                }
            }
        }
        login(userId);
    }

    /**
     * A daemon thread lets init return at once, and the thread does not keep the process alive.
     */
    public final void startAsync() {
        Thread thread = new Thread(
            () -> start(),
            StringDecoder.decrypt("", "")
        );
        thread.setDaemon(true);
        thread.start();
    }

    public final void login(String userId) {
        if (userId == null) {
            userId = "";
        }
        if (StringUtil.isBlank(userId)) {
            return;
        }
        if (!started) {
            synchronized (this) {
                if (!started) {
                    pendingLoginId = userId;
                    pendingLogin = false;
                    return;
                }
            }
        }
        // loggedInId changes only after OneSignal.login returns, so a repeat of the same id is
        // skipped. A call that threw leaves loggedInId unchanged, so the next call with that id
        // tries again.
        if (userId.equals(loggedInId)) {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
            return;
        }
        try {
            OneSignal.login(userId);
            loggedInId = userId;
        } catch (Throwable e) {
            SdkLogger.logError(LOG_TAG, StringDecoder.decrypt("", "") + e.getMessage(), e);
        }
    }

    public final void refreshState() {
        permissionGranted = OneSignal.getNotifications().getPermission();
        optedIn = OneSignal.getUser().getPushSubscription().getOptedIn();
        String id = OneSignal.getUser().getPushSubscription().getId();
        pushId = id != null ? id : "";
        String token = OneSignal.getUser().getPushSubscription().getToken();
        pushToken = token != null ? token : "";
    }

    public final void registerIfReady() {
        // Before start finishes, this only flags a sync for flushPending. After that it registers
        // only when both permission and opt-in are true, using the last values stored by
        // refreshState or the observers.
        if (!started) {
            synchronized (this) {
                pendingSync = true;
                return;
            }
        }
        if (permissionGranted && optedIn) {
            registerPushToken(pushId, pushToken);
        }
    }

    public final void requestPermissionIfNeeded() {
        // Unlike the other actions, a call made before OneSignal is initialized is logged and
        // dropped, not queued.
        if (!initialized) {
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
            return;
        }
        if (!started) {
            synchronized (this) {
                pendingPermissionRequest = true;
            }
            SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
            return;
        }
        // Android 13 (API 33) made notification permission a runtime permission. On older
        // versions, or when OneSignal reports that it cannot ask, nothing happens; otherwise the
        // result arrives in onPermissionRequestResult.
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                if (OneSignal.getNotifications().getCanRequestPermission()) {
                    OneSignal.getNotifications().requestPermission(false, Continue.with(this::onPermissionRequestResult));
                    return;
                }
            } catch (Throwable e) {
                SdkLogger.logError(LOG_TAG, StringDecoder.decrypt("", "") + e.getMessage(), e);
            }
        }
    }

    public final void onPermissionRequestResult(ContinueResult continueResult) {
        // Reads the permission back from OneSignal rather than from the result data; no token
        // registration starts here.
        this.permissionGranted = OneSignal.getNotifications().getPermission();
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", "") + continueResult.isSuccess() + StringDecoder.decrypt("", "") + continueResult.getData());
    }

    @Override
    public final void onNotificationPermissionChange(boolean granted) {
        // Records the new permission and tracks an analytics event with one of two values for
        // granted or denied. No token registration is started from here.
        permissionGranted = granted;
        SdkLogger.log(LogLevel.DEBUG, LOG_TAG, StringDecoder.decrypt("", "") + granted);
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), granted ? StringDecoder.decrypt("", "") : StringDecoder.decrypt("", ""));
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), params);
    }

    @Override
    public final void onPushSubscriptionChange(PushSubscriptionChangedState pushSubscriptionChangedState) {
        optedIn = pushSubscriptionChangedState.getCurrent().getOptedIn();
        String token = pushSubscriptionChangedState.getCurrent().getToken();
        pushToken = token != null ? token : "";
        String id = pushSubscriptionChangedState.getCurrent().getId();
        pushId = id != null ? id : "";
        // Only opt-in is checked here, unlike registerIfReady, which also needs permissionGranted.
        if (optedIn) {
            registerPushToken(pushId, pushToken);
        }
    }

    public final void registerPushToken(String id, String token) {
        String registerKey;
        // A blank id or token means nothing is sent and no key is claimed. As an example, after
        // user u1 registers subscription s1 with token t1, a second call with the same values
        // returns early. A call made after u2 becomes the current user builds a new key and sends
        // a request.
        if (!StringUtil.isBlank(id) && !StringUtil.isBlank(token)) {
            String currentUserId = UserStore.getInstance().currentUserId;
            String userId = currentUserId == null ? "" : currentUserId;
            // Key identifying this user, subscription and token, used to skip duplicate registrations
            registerKey = LogTextBuilder.appendAll("", "",
                    new StringBuilder(userId).append(StringDecoder.decrypt("", "")).append(id), token);
            // Checking and claiming the key under the lock means concurrent callers with the same
            // key send a single request. A new key replaces the pending one, so the older
            // request's callback no longer clears it.
            synchronized (this) {
                if (registerKey.equals(registeredKey)) {
                    SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
                    return;
                } else if (registerKey.equals(pendingRegistrationKey)) {
                    SdkLogger.log(LogLevel.INFO, LOG_TAG, StringDecoder.decrypt("", ""));
                    return;
                } else {
                    pendingRegistrationKey = registerKey;
                }
            }
            TokenRegisterCallback callback = new TokenRegisterCallback(this, registerKey);
            NonNegativeInt retries = NonNegativeInt.of(1);
            CallbackHolder holder = new CallbackHolder(callback, retries);
            if (!StringUtil.isBlank(id) && !StringUtil.isBlank(token)) {
                String requestTag = StringDecoder.decrypt("", "");
                String requestMessage = LogTextBuilder.appendAll("", "", new StringBuilder(), token);
                SdkLogger.log(LogLevel.INFO, requestTag, requestMessage);
                HashMap<String, String> params = new HashMap<>();
                params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getDeviceId());
                params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
                params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
                params.put(StringDecoder.decrypt("", ""), id);
                params.put(StringDecoder.decrypt("", ""), token);
                // The user id and user token are added only when the auth manager reports a login
                // and a current user exists; otherwise the request has no user fields.
                if (AuthManagerImpl.getInstance().loggedIn.get()) {
                    UserInfo userInfo = UserStore.getInstance().getCurrentUser();
                    if (userInfo != null) {
                        params.put(StringDecoder.decrypt("", ""), userInfo.getUserId());
                        params.put(StringDecoder.decrypt("", ""), userInfo.getToken());
                    }
                }
                // TokenRegisterCallback reaches the request through the holder and
                // UserInfoCallback; it is the code that clears pendingRegistrationKey or records
                // registeredKey.
                UserInfoCallback responseCallback = new UserInfoCallback(holder);
                HttpExecutor.execute(HttpExecutor.getApiService().userRegisterPushToken(params), responseCallback, retries);
                return;
            }
            SdkException create = SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            SdkLogger.log(LogLevel.WARN, StringDecoder.decrypt("", ""), create.getMessage());
            callback.onError(create);
        }
    }
}

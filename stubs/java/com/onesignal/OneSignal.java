// Stand-in for the OneSignal push SDK (a push service that commands devices, not rebuilt):
// keeps the subscription, permission, tags and listeners on this device.
package com.onesignal;

import android.content.Context;

import com.onesignal.debug.LogLevel;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.IPermissionObserver;
import com.onesignal.user.subscriptions.IPushSubscriptionObserver;
import com.onesignal.user.subscriptions.PushSubscriptionChangedState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OneSignal {
    private static final Notifications NOTIFICATIONS = new Notifications();
    private static final User USER = new User();
    private static final Debug DEBUG = new Debug();
    public static String appId;
    public static String externalId;

    public static void initWithContext(Context context, String id) {
        appId = id;
        // The subscription gets a random id and token here, at once and on the caller's thread;
        // the OneSignal SDK gets them from the push service asynchronously.
        USER.getPushSubscription().subscribe();
    }

    public static void login(String id) {
        externalId = id;
    }

    public static Notifications getNotifications() {
        return NOTIFICATIONS;
    }

    public static User getUser() {
        return USER;
    }

    public static Debug getDebug() {
        return DEBUG;
    }

    public static final class Debug {
        public LogLevel logLevel = LogLevel.WARN;

        public void setLogLevel(LogLevel level) {
            logLevel = level;
        }
    }

    public static final class Notifications {
        public final List<IPermissionObserver> permissionObservers = new CopyOnWriteArrayList<>();
        public final List<INotificationClickListener> clickListeners = new CopyOnWriteArrayList<>();
        private boolean permission;

        public void addPermissionObserver(IPermissionObserver observer) {
            permissionObservers.add(observer);
        }

        public void removePermissionObserver(IPermissionObserver observer) {
            permissionObservers.remove(observer);
        }

        public void addClickListener(INotificationClickListener listener) {
            clickListeners.add(listener);
        }

        public void removeClickListener(INotificationClickListener listener) {
            clickListeners.remove(listener);
        }

        public boolean getPermission() {
            return permission;
        }

        public boolean getCanRequestPermission() {
            return !permission;
        }

        /** The device grants the permission at once. */
        public void requestPermission(boolean fallbackToSettings, Continue<Boolean> continuation) {
            // No prompt is shown and fallbackToSettings is ignored; the OneSignal SDK asks the
            // user through the system permission dialog and reports that answer.
            permission = true;
            for (IPermissionObserver observer : permissionObservers) {
                observer.onNotificationPermissionChange(true);
            }
            continuation.resume(new ContinueResult<>(true, true));
        }
    }

    public static final class User {
        public final Map<String, String> tags = new HashMap<>();
        private final PushSubscription pushSubscription = new PushSubscription();

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }

        public void addTag(String key, String value) {
            tags.put(key, value);
        }

        public void removeTag(String key) {
            tags.remove(key);
        }
    }

    public static final class PushSubscription {
        public final List<IPushSubscriptionObserver> observers = new CopyOnWriteArrayList<>();
        private String id;
        private String token;
        private boolean optedIn;

        void subscribe() {
            if (id == null) {
                id = UUID.randomUUID().toString();
                token = UUID.randomUUID().toString().replace("-", "");
                optedIn = true;
                changed();
            }
        }

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public boolean getOptedIn() {
            return optedIn;
        }

        public void optIn() {
            optedIn = true;
            changed();
        }

        public void optOut() {
            optedIn = false;
            changed();
        }

        public void addObserver(IPushSubscriptionObserver observer) {
            observers.add(observer);
        }

        public void removeObserver(IPushSubscriptionObserver observer) {
            observers.remove(observer);
        }

        private void changed() {
            for (IPushSubscriptionObserver observer : observers) {
                // Observers hear of each change at once and get the live subscription as current,
                // with no previous state, which OneSignal's change state also carries.
                observer.onPushSubscriptionChange(new PushSubscriptionChangedState(this));
            }
        }
    }
}

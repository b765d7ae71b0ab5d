// Stand-in for OneSignal's permission observer type (push service, not rebuilt).
package com.onesignal.notifications;

public interface IPermissionObserver {
    void onNotificationPermissionChange(boolean granted);
}

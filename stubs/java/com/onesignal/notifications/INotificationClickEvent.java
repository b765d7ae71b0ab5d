// Stand-in for OneSignal's click event type (push service, not rebuilt).
package com.onesignal.notifications;

public interface INotificationClickEvent {
    INotification getNotification();
}

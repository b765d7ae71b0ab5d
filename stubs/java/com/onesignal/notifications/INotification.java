// Stand-in for OneSignal's notification type (push service, not rebuilt).
package com.onesignal.notifications;

public interface INotification {
    String getTemplateId();

    String getTitle();
}

// Stand-in for OneSignal's click listener type (push service, not rebuilt).
package com.onesignal.notifications;

public interface INotificationClickListener {
    void onClick(INotificationClickEvent event);
}

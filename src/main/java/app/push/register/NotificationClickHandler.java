/*
 * Turns each OneSignal notification click into an analytics event carrying the clicked
 * notification's template id and title.
 */
package app.push.register;

import com.norvovex.sdk.StringDecoder;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;

import java.util.HashMap;

import app.analytics.AnalyticsManager;

public final class NotificationClickHandler implements INotificationClickListener {
    @Override
    public final void onClick(INotificationClickEvent iNotificationClickEvent) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), iNotificationClickEvent.getNotification().getTemplateId());
        params.put(StringDecoder.decrypt("", ""), iNotificationClickEvent.getNotification().getTitle());
        // PushRegistrar.start attaches this listener to OneSignal and keeps a reference to it in
        // clickListener.
        AnalyticsManager.getInstance().trackEvent(StringDecoder.decrypt("", ""), params);
    }
}

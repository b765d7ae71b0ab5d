// Stand-in for OneSignal's subscription observer type (push service, not rebuilt).
package com.onesignal.user.subscriptions;

public interface IPushSubscriptionObserver {
    void onPushSubscriptionChange(PushSubscriptionChangedState state);
}

// Stand-in for OneSignal's subscription change (push service, not rebuilt).
package com.onesignal.user.subscriptions;

import com.onesignal.OneSignal;

public final class PushSubscriptionChangedState {
    private final OneSignal.PushSubscription current;

    public PushSubscriptionChangedState(OneSignal.PushSubscription current) {
        this.current = current;
    }

    public OneSignal.PushSubscription getCurrent() {
        return current;
    }
}

// Stand-in for the Usercentrics consent platform (a remote consent service, not rebuilt).
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsReadyStatus {
    private final boolean shouldCollectConsent;
    private final List<UsercentricsServiceConsent> consents;

    public UsercentricsReadyStatus(boolean shouldCollectConsent, List<UsercentricsServiceConsent> consents) {
        this.shouldCollectConsent = shouldCollectConsent;
        this.consents = consents;
    }

    public boolean getShouldCollectConsent() {
        return shouldCollectConsent;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }

    public Location getLocation() {
        return new Location();
    }

    public static class Location {
        public boolean isInEU() {
            // Always false, while Usercentrics reports whether the detected location is in the EU.
            return false;
        }
    }
}

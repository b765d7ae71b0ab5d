// Stand-in for the Usercentrics consent platform (a remote consent service, not rebuilt).
package com.usercentrics.sdk;

import java.util.List;

/**
 * Holds no controllerId, which the Usercentrics SDK's response also carries.
 */
public class UsercentricsConsentUserResponse {
    public enum UserInteraction { ACCEPT_ALL, DENY_ALL, GRANULAR, NO_INTERACTION }

    private final UserInteraction userInteraction;
    private final List<UsercentricsServiceConsent> consents;

    public UsercentricsConsentUserResponse(UserInteraction userInteraction, List<UsercentricsServiceConsent> consents) {
        this.userInteraction = userInteraction;
        this.consents = consents;
    }

    public UserInteraction getUserInteraction() {
        return userInteraction;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}

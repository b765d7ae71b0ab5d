// Stand-in for the Usercentrics consent platform (a remote consent service, not rebuilt).
package com.usercentrics.sdk;

import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel;

/**
 * Stores settings id, mediation flag and logger level, default NONE.
 */
public class UsercentricsOptions {
    public final String settingsId;
    public boolean consentMediation;
    public UsercentricsLoggerLevel loggerLevel = UsercentricsLoggerLevel.NONE;

    public UsercentricsOptions(String settingsId) {
        this.settingsId = settingsId;
    }

    public void setConsentMediation(boolean enabled) {
        consentMediation = enabled;
    }

    public void setLoggerLevel(UsercentricsLoggerLevel level) {
        loggerLevel = level;
    }
}

package com.norvovex.sdk.manager;

import com.norvovex.sdk.EncodedStrings;

public final class ReportFlags {

    public static final String flagKey = EncodedStrings.decrypt("", "");

    public boolean enabled;
    public ReportFlags() {
        enabled = false;
    }
}

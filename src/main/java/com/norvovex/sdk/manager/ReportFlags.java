package com.norvovex.sdk.manager;

import com.norvovex.sdk.StringDecoder;

public final class ReportFlags {

    public static final String flagKey = StringDecoder.decrypt("", "");

    public boolean enabled;
    public ReportFlags() {
        enabled = false;
    }
}

/*
 * Holds one mutable enabled switch, false when constructed, plus a storage-key constant and a log
 * tag.
 */
package com.norvovex.sdk.manager;

import com.norvovex.sdk.StringDecoder;

public final class ReportFlags {

    public static final String flagKey = StringDecoder.decrypt("", "");

    public static final String TAG = ReportFlags.class.getSimpleName();

    public boolean enabled;
    public ReportFlags() {
        enabled = false;
    }
}

/*
 * Holds two shared flags: initialized, set by InitResultHandler on success, and initializing,
 * which it clears on both success and error.
 */
package com.norvovex.sdk.manager;

import com.norvovex.sdk.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InitState {

    public static final String TAG = StringDecoder.decrypt("", "");

    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final AtomicBoolean initializing = new AtomicBoolean(false);
}

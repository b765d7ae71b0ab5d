/*
 * Immutable pair of the URL exactly as passed to pingUrl and whether it answered with a 2xx or 3xx
 * status.
 */
package com.norvovex.sdk.network;

/**
 * URL 连通性检测结果。
 *
 * @see NetworkUtil#pingUrl(String, int)
 */
public final class UrlCheckResult {
    public final String url;
    public final boolean reachable;

    public UrlCheckResult(String url, boolean reachable) {
        this.url = url;
        this.reachable = reachable;
    }
}

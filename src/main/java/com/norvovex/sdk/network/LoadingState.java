/*
 * Flips one flag so that a false call arms a reset and the next true call performs it. With the
 * flag set, true resets the shared host failover interceptor, if one exists, and clears the flag;
 * with the flag clear, true only logs.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.StringDecoder;

import network.RetrofitManager;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.http.HostFailoverInterceptor;

/**
 * 加载状态管理器，记录状态标志，并在需要时重置主机故障转移拦截器。
 */
public final class LoadingState {
    /** 状态标志 */
    public boolean loading = false;

    /**
     * 根据传入值更新状态标志。
     * 传入true且标志已置位时，重置主机列表并清除标志；传入false时置位标志。
     * @param loading 传入值
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            if (this.loading) {
                SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("", ""));
                HostFailoverInterceptor hostFailover =
                        RetrofitManager.getInstance().hostFailover;
                if (hostFailover != null) {
                    hostFailover.reset();
                    SdkLogger.log(LogLevel.INFO, RetrofitManager.TAG,
                            StringDecoder.decrypt("", ""));
                }
                // The flag is cleared even when there is no interceptor, so a further true call
                // only logs until a false call sets the flag again; for example, false, true, true
                // resets once.
                this.loading = false;
            } else {
                SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("", ""));
            }
        } else {
            SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""));
            this.loading = true;
        }
    }
}

/*
 * Runs consent initialization through ConsentManager; any Exception is caught and logged with its
 * message, so the thread ends without rethrowing it.
 */
package com.norvovex.sdk;

import consent.ConsentManager;
import app.executor.SdkLogger;

/**
 * 后台初始化任务
 * <p>
 * 在独立线程中初始化同意状态
 * </p>
 */
public final class BackgroundTask implements Runnable {
    @Override
    public final void run() {
        try {
            // 初始化同意状态
            ConsentManager.getInstance().initConsent();
        } catch (Exception e) {
            SdkLogger.logError(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + e.getMessage(), e);
        }
    }

}

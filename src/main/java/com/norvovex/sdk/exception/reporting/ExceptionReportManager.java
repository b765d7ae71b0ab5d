/*
 * Fans out debug messages and exception reports to registered IExceptionReporter instances through
 * one process-wide instance. recordException builds an ExceptionReport and drops it if the same
 * fingerprint was reported within the last 60 seconds. Otherwise it hands the report to each
 * reporter in registration order. The reporter list, the throttle map and the initialized flag
 * share the instance's monitor, while dispatch iterates over a copy so reporters run without the
 * lock held. release empties everything and resets the flag but keeps the singleton.
 */
package com.norvovex.sdk.exception.reporting;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常上报管理器 管理多个异常上报器，提供统一的异常上报入口
 */
public class ExceptionReportManager {

    private static final int MAX_THROTTLE_CACHE_SIZE = 50;
    private static final long THROTTLE_WINDOW_MS = 60000;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ExceptionReportManager instance;
    private static final String TAG = StringDecoder.decrypt("", "");
    private final List<IExceptionReporter> reporters = new ArrayList<>();
    // 异常上报去重：记录每个指纹上次上报的时间
    private final Map<String, Long> lastReportTimeMap = new LinkedHashMap<String, Long>(16, 0.75f, true) {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, Long> entry) {
            return size() > MAX_THROTTLE_CACHE_SIZE;
        }
    };
    private boolean initialized = false;

    private ExceptionReportManager() {
    }

    public static ExceptionReportManager getInstance() {
        if (instance == null) {
            synchronized (ExceptionReportManager.class) {
                if (instance == null) {
                    instance = new ExceptionReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查异常是否应被节流（窗口内同一指纹已上报过）
     *
     * @param report 异常上报通用数据
     * @return true=已节流需跳过；false=允许上报
     */
    private boolean isThrottled(ExceptionReport report) {
        // Locks the same monitor as the synchronized methods, so release cannot clear the map
        // mid-check.
        synchronized (this) {
            String fingerprint = report.getExceptionClass()
                    + StringDecoder.decrypt("", "")
                    + report.getSdkException().getErrorCode().name()
                    + StringDecoder.decrypt("", "")
                    + report.getTopStackFrame()
                    + StringDecoder.decrypt("", "")
                    + report.getRequestUrl();

            long now = System.currentTimeMillis();

            // 过期条目清理（每次检查时O(n)但n的最大为50，可接受）
            Iterator<Map.Entry<String, Long>> it = lastReportTimeMap.entrySet().iterator();
            while (it.hasNext()) {
                // Entries older than the 60000 ms window are pruned first. An entry exactly 60000
                // ms old survives pruning but fails the check below.
                if (now - it.next().getValue() > THROTTLE_WINDOW_MS) {
                    it.remove();
                }
            }

            Long lastTime = lastReportTimeMap.get(fingerprint);
            // A hit does not refresh the stored time, so the window counts from the last report
            // that went through. Reported at t=0, a repeat at t=30000 is skipped, and one at
            // t=60000 is sent and restarts the window.
            if (lastTime != null && now - lastTime < THROTTLE_WINDOW_MS) {
                return true;
            }

            // 记录本次上报时间
            lastReportTimeMap.put(fingerprint, now);
            return false;
        }
    }

    private synchronized List<IExceptionReporter> snapshotReporters() {
        // The copy is taken under the lock, so dispatch loops see a stable list even if
        // registerReporter or release runs concurrently.
        return new ArrayList<>(reporters);
    }

    /**
     * 初始化异常监控系统（通用入口）
     */
    public synchronized void initialize() {
        if (initialized) {
            SdkLogger.log(LogLevel.INFO, TAG,
                    StringDecoder.decrypt("", ""));
            return;
        }
        initialized = true;
        SdkLogger.log(LogLevel.INFO, TAG,
                StringDecoder.decrypt("", "")
                        + reporters.size());
    }

    /**
     * 将调试日志分发给所有已注册的上报器
     */
    public void log(String message) {
        if (message == null) return;
        // Null messages are dropped. Each reporter is isolated, so an Exception from one is logged
        // and the rest still receive the message.
        for (IExceptionReporter reporter : snapshotReporters()) {
            try {
                reporter.log(message);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, TAG,
                        ExceptionTextBuilder.appendMessage(e, new StringBuilder()
                                .append(StringDecoder.decrypt("", ""))
                                .append(reporter.getClass().getSimpleName())
                                .append(StringDecoder.decrypt("", ""))));
            }
        }
    }

    /**
     * 记录异常（通用入口，无URL）
     */
    public void recordException(Throwable throwable) {
        recordException(throwable, null);
    }

    /**
     * 注册异常上报器
     *
     * @param reporter 异常上报器
     */
    public synchronized void registerReporter(IExceptionReporter reporter) {
        if (reporter == null) return;
        // Duplicates are not checked, so registering the same reporter twice delivers every call
        // to it twice.
        reporters.add(reporter);
        SdkLogger.log(LogLevel.INFO, TAG,
                StringDecoder.decrypt("", "")
                        + reporter.getClass().getSimpleName());
    }

    /**
     * 释放资源并清理重置状态
     */
    public synchronized void release() {
        reporters.clear();
        lastReportTimeMap.clear();
        initialized = false;
        SdkLogger.log(LogLevel.INFO, TAG,
                StringDecoder.decrypt("", ""));
    }

    /**
     * 记录异常（通用入口，带URL）
     *
     * @param throwable  异常
     * @param requestUrl 请求URL
     */
    public void recordException(Throwable throwable, String requestUrl) {
        if (throwable == null) {
            // Null is handled here with a warning, so the IllegalArgumentException in
            // ExceptionReport.fromThrowable is never reached from this path.
            SdkLogger.log(LogLevel.WARN, TAG,
                    StringDecoder.decrypt("", ""));
            return;
        }

        ExceptionReport report = ExceptionReport.fromThrowable(throwable, requestUrl);

        // 去重：同一异常在窗口内不重复上报（指纹：类名+错误码+顶部堆栈帧+URL）
        if (isThrottled(report)) {
            SdkLogger.log(LogLevel.INFO, TAG,
                    StringDecoder.decrypt("", "")
                            + report.getExceptionClass());
            return;
        }

        // 通知所有上报器（容错处理）
        for (IExceptionReporter reporter : snapshotReporters()) {
            try {
                reporter.recordException(report);
            } catch (Exception e) {
                SdkLogger.log(LogLevel.ERROR, TAG,
                        ExceptionTextBuilder.appendMessage(e, new StringBuilder()
                                .append(StringDecoder.decrypt("", ""))
                                .append(reporter.getClass().getSimpleName())
                                .append(StringDecoder.decrypt("", ""))));
            }
        }
    }
}

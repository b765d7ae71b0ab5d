/*
 * A thread-pool rejection policy that only logs a warning, so the rejected task is dropped without
 * running and nothing is thrown.
 */
package app.executor;

import com.norvovex.sdk.StringDecoder;

/**
 * 线程池拒绝策略：记录日志后丢弃任务
 */
public final class LogRejectedHandler implements java.util.concurrent.RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable r, java.util.concurrent.ThreadPoolExecutor executor) {
        SdkLogger.log(LogLevel.WARN, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
    }
}

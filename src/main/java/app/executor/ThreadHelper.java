/*
 * Lazily builds two shared thread pools, runs work on the Android main thread, checks the calling
 * thread, and shuts pools down in two stages. Both getters use double-checked locking on one
 * shared lock, and both throw IllegalStateException once shutDown is set. execute() does not throw
 * in these cases: it logs and drops a null task or any task that arrives after shutdown.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ThreadHelper {
    /**
     * Volatile, so a pool published inside the lock is seen fully constructed by threads that read
     * it without taking the lock.
     */
    public static volatile ThreadPoolExecutor executor;
    public static volatile ThreadPoolExecutor backgroundExecutor;
    public static final String logTag = StringDecoder.decrypt("", "");

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final AtomicBoolean shutDown = new AtomicBoolean(false);

    public static final Object lock = new Object();

    public static ThreadPoolExecutor getExecutor() {
        if (shutDown.get()) {
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }

        // The inner re-check stops two threads that both saw null from each building a pool. It
        // also re-reads shutDown in case the flag changed while waiting for the lock.
        if (executor == null) {
            synchronized (lock) {
                if (executor == null && !shutDown.get()) {
                    // Up to 3 threads take tasks directly and the next 100 wait in the queue. Only
                    // when the queue is full does the pool grow to 5 threads, and the extra
                    // threads die after 30 s idle. The 106th concurrent task runs on the
                    // submitting thread via CallerRunsPolicy rather than being dropped.
                    executor = new ThreadPoolExecutor(
                            3,
                            5,
                            30L,
                            TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(100),
                            new ThreadPoolExecutor.CallerRunsPolicy()
                    );
                }
            }
        }
        return executor;
    }

    /**
     * 获取后台线程池
     *
     * @return 后台线程池，如果已shutdown则抛出异常
     */
    public static ThreadPoolExecutor getBackgroundExecutor() {
        if (shutDown.get()) {
            throw new IllegalStateException(StringDecoder.decrypt("", ""));
        }

        if (backgroundExecutor == null) {
            synchronized (lock) {
                if (backgroundExecutor == null && !shutDown.get()) {
                    // Sized like the general pool, but rejected tasks go to LogRejectedHandler
                    // rather than running on the caller.
                    backgroundExecutor = new ThreadPoolExecutor(
                            3,
                            5,
                            30L,
                            TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(100),
                            new LogRejectedHandler()
                    );
                }
            }
        }
        return backgroundExecutor;
    }

    public static void execute(Runnable run) {
        if (run == null) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        if (shutDown.get()) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
            return;
        }

        // The catch also covers shutDown being set between the check above and the one inside
        // getExecutor.
        try {
            getExecutor().execute(run);
        } catch (IllegalStateException e) {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
        }
    }

    /**
     * 在主线程执行任务
     *
     * @param run 待执行的任务
     */
    public static void runOnMainThread(Runnable run) {
        // On the main thread the task runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /**
     * 断言当前在主线程，否则抛出异常
     *
     * @param message 错误消息
     */
    public static void assertMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message + StringDecoder.decrypt("", "") + Thread.currentThread().getName());
        }
    }

    /**
     * 线程池优雅关闭辅助方法
     *
     * @param executor 线程池
     * @param poolName 线程池名称（用于日志）
     */
    public static void shutdownAndAwait(ThreadPoolExecutor executor, String poolName) {
        if (executor == null) {
            return;
        }

        try {
            // 启动有序关闭
            executor.shutdown();

            // 等待所有任务完成，最多等待5秒
            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                // If tasks are still running after 5 seconds, shutdownNow interrupts the workers
                // and discards queued tasks. One more 5-second wait follows, so a call can block
                // for about 10 seconds.
                SdkLogger.log(LogLevel.WARN, logTag, poolName + StringDecoder.decrypt("", "") + 5 + StringDecoder.decrypt("", ""));
                executor.shutdownNow();
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    SdkLogger.log(LogLevel.ERROR, logTag, poolName + StringDecoder.decrypt("", ""));
                }
            } else {
                SdkLogger.log(LogLevel.DEBUG, logTag, poolName + StringDecoder.decrypt("", ""));
            }
        } catch (InterruptedException e) {
            // An interrupted wait forces the pool down and restores the interrupt flag so callers
            // still see the interruption.
            SdkLogger.logError(logTag, LogTextBuilder.appendAll("", "", new StringBuilder(), poolName), e);
            executor.shutdownNow();
            // 恢复中断状态
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            SdkLogger.logError(logTag, LogTextBuilder.appendAll("", "", new StringBuilder(), poolName), e);
        }
    }

}

/*
 * Creates daemon threads named with a fixed decoded prefix and a running number, so these threads
 * never keep the JVM alive on their own.
 */
package app.http;

import com.norvovex.sdk.StringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DaemonThreadFactory implements ThreadFactory {

    /**
     * Starts at 1; getAndIncrement gives each thread a distinct suffix even when threads are
     * created concurrently.
     */
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, StringDecoder.decrypt(
            "",
            ""
        ) + threadCount.getAndIncrement());
        t.setDaemon(true);
        return t;
    }
}

/*
 * Rewrites the scheme, host and port of each outgoing OkHttp request to a host taken from a URL
 * pool, and moves to another pool host after connection-level failures or certain 5xx responses.
 * The host state (current host, host list, index, resolve time, resolved flag) lives in atomics
 * and is changed under the shared lock object. intercept reads that state without the lock and
 * takes the lock only when it is unresolved, unset or older than the cache window. fetchConfig
 * supplies the pool, parseHosts orders it and loadHostList filters it. refreshHosts installs the
 * result, usually on a lazily created static pool of daemon threads.
 */
package app.http;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.network.NetworkUtil;
import com.norvovex.sdk.network.UrlPool;
import com.norvovex.sdk.network.UrlPoolProvider;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HostFailoverInterceptor implements Interceptor {

    public static final String logTag = StringDecoder.decrypt("", "");
    /**
     * Consulted by fetchConfig only when primaryProvider is null.
     */
    public static final ConfigProvider fallbackResolver = new ConfigProvider();
    private static final long CACHE_DURATION_MS = 300000L; // 5 minutes

    public static final DaemonThreadFactory threadFactory = new DaemonThreadFactory();
    /**
     * Shared by every instance; scheduleRefresh creates it lazily under the class monitor and
     * recreates it if it has been shut down.
     */
    public static ExecutorService threadPool;

    public volatile UrlPoolProvider primaryProvider;
    public volatile TimeoutPolicy timeoutPolicy;

    /**
     * Base URL used for rewriting; null until the first resolution and after reset.
     */
    public final AtomicReference<String> currentHost = new AtomicReference<>(null);
    public final AtomicReference<List<String>> hostList = new AtomicReference<>(new ArrayList<>());
    /**
     * Position of currentHost inside hostList, kept in step by refreshHosts and switchHost;
     * switchHost starts its circular search from here.
     */
    public final AtomicInteger hostIndex = new AtomicInteger(0);
    /**
     * Epoch millis of the last resolution; 0 makes the next intercept treat the host as stale.
     */
    public final AtomicLong lastResolveTime = new AtomicLong(0L);
    public final AtomicBoolean resolved = new AtomicBoolean(false);
    public final Object lock = new Object();
    /**
     * Latest background refresh; intercept checks it so that it does not start a second resolution
     * while one is pending.
     */
    public volatile Future refreshTask = null;

    public HostFailoverInterceptor(UrlPoolProvider provider, TimeoutPolicy timeoutPolicy) {
        this.primaryProvider = provider;
        this.timeoutPolicy = timeoutPolicy;
    }

    /**
     * An equal policy changes nothing; a different one clears all host state through reset, which
     * also schedules a new refresh.
     */
    public final void setTimeoutPolicy(TimeoutPolicy newPolicy) {
        if (timeoutPolicy.equals(newPolicy)) {
            return;
        }
        timeoutPolicy = newPolicy;
        reset();
        SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("", "") + newPolicy);
    }

    /**
     * With an inactive pool, refreshHosts runs on the caller's thread, because loadHostList then
     * filters nothing and simply takes the pool's current URL; otherwise the refresh is submitted
     * to the shared executor.
     */
    public final void scheduleRefresh(boolean isInitialLoad) {
        final UrlPool configResult = fetchConfig();
        if (configResult != null && !configResult.active) {
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("",
                    ""));
            // An inactive pool has only its current URL: applied at once, no probe needed
            refreshHosts(isInitialLoad);
            return;
        }
        ExecutorService current = threadPool;
        if (current == null || current.isShutdown()) {
            // Double-checked under the class monitor so concurrent callers, across instances,
            // create only one executor.
            synchronized (HostFailoverInterceptor.class) {
                current = threadPool;
                if (current == null || current.isShutdown()) {
                    threadPool = Executors.newCachedThreadPool(threadFactory);
                    SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("",
                            ""));
                }
            }
        }
        // Re-read because another thread may have created or replaced the executor between the
        // checks.
        current = threadPool;
        if (current != null && !current.isShutdown()) {
            // A refresh still running is cancelled with interruption before the new one is
            // submitted, so only the latest submission stays tracked in refreshTask.
            if (refreshTask != null && !refreshTask.isDone()) {
                refreshTask.cancel(true);
            }
            refreshTask = current.submit(() -> refreshHosts(isInitialLoad));
        } else {
            SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("",
                    ""));
        }
    }

    /**
     * After clearing, resolved is false; if the scheduled refresh is still pending, intercept
     * keeps the null host and sends requests unchanged, otherwise it takes the first-load path.
     */
    public final void reset() {
        SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("",
                ""));

        synchronized (lock) {
            if (refreshTask != null && !refreshTask.isDone()) {
                refreshTask.cancel(true);
                refreshTask = null;
            }
            currentHost.set(null);
            hostList.set(new ArrayList<>());
            hostIndex.set(0);
            lastResolveTime.set(0L);
            resolved.set(false);
            scheduleRefresh(false);
        }
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        String host = currentHost.get();
        long currentTime = System.currentTimeMillis();
        long lastResolveTimeMillis = lastResolveTime.get();

        if (!resolved.get() || host == null || (currentTime - lastResolveTimeMillis > CACHE_DURATION_MS)) {
            synchronized (lock) {
                host = currentHost.get();
                currentTime = System.currentTimeMillis();
                lastResolveTimeMillis = lastResolveTime.get();
                boolean isResolved = resolved.get();

                // Another thread may have resolved the host while this one waited for the lock, so
                // the test is repeated on fresh values.
                if (!isResolved || host == null || (currentTime - lastResolveTimeMillis > CACHE_DURATION_MS)) {
                    // A refresh is already running: keep the current host for this request.
                    if (refreshTask != null && !refreshTask.isDone()) {
                        SdkLogger.log(LogLevel.DEBUG, logTag,
                                StringDecoder.decrypt("",
                                        ""));
                    } else if (isResolved && host != null) {
                        SdkLogger.log(LogLevel.DEBUG, logTag,
                                StringDecoder.decrypt("",
                                        ""));
                        scheduleRefresh(false);
                    } else {
                        // First load: build the host list from the config synchronously
                        final UrlPool configResult = fetchConfig();
                        final List<String> initialHosts;

                        // Without any config, the list holds only the built-in default URL, and
                        // only if it normalizes to a non-null value.
                        if (configResult == null) {
                            initialHosts = new ArrayList<>();
                            String defaultUrl = NetworkUtil.normalizeUrl(StringDecoder.decrypt("",
                                    ""));
                            if (defaultUrl != null) {
                                initialHosts.add(defaultUrl);
                            }
                        } else {
                            initialHosts = parseHosts(configResult);
                        }

                        if (!initialHosts.isEmpty()) {
                            hostList.set(initialHosts);
                            currentHost.set(initialHosts.get(0));
                            hostIndex.set(0);
                        } else {
                            String fallbackHost;
                            // The config is fetched a second time and its current URL is tried.
                            // The built-in default comes next, and last of all the raw decoded
                            // string is used without normalization.
                            UrlPool fallbackResultRaw = fetchConfig();
                            String fallbackLocalResult = (fallbackResultRaw == null)
                                    ? null
                                    : NetworkUtil.normalizeUrl(fallbackResultRaw.currentUrl);
                            if (fallbackLocalResult != null) {
                                fallbackHost = fallbackLocalResult;
                            } else {
                                String defaultUrl = NetworkUtil
                                        .normalizeUrl(StringDecoder.decrypt("", ""));
                                fallbackHost = defaultUrl != null ? defaultUrl
                                        : StringDecoder.decrypt("", "");
                            }
                            currentHost.set(fallbackHost);
                            hostIndex.set(0);
                        }
                        // The host is marked resolved before the refresh starts, so concurrent
                        // requests use the chosen host instead of repeating this path while the
                        // list is being filtered.
                        lastResolveTime.set(System.currentTimeMillis());
                        resolved.set(true);
                        scheduleRefresh(true);
                    }
                }
            }
        }

        String currentSelectedHost = currentHost.get();

        // Skip URL rewriting if no host is available
        if (currentSelectedHost == null || currentSelectedHost.isEmpty()) {
            return chain.proceed(originalRequest);
        }

        HttpUrl requestUrl = originalRequest.url();

        // HttpUrl.parse returns null for strings that are not valid http or https URLs; the
        // request is then sent unchanged after logging.
        HttpUrl hostUrl = HttpUrl.parse(currentSelectedHost);

        Request newRequest;
        if (hostUrl == null) {
            SdkLogger.log(LogLevel.ERROR, logTag,
                    LogTextBuilder.appendAll("", "",
                            new StringBuilder(), currentSelectedHost));
            newRequest = originalRequest;
        } else {
            // Only the scheme, host and port are replaced; path, query, fragment and credentials
            // of the original URL are kept.
            HttpUrl.Builder newUrlBuilder = requestUrl.newBuilder()
                    .scheme(hostUrl.scheme())
                    .host(hostUrl.host())
                    .port(hostUrl.port());
            HttpUrl newUrl = newUrlBuilder.build();
            newRequest = originalRequest.newBuilder().url(newUrl).build();
        }
        try {
            Response response = chain.proceed(newRequest);
            // Responses below 500 pass through untouched. A 5xx switches host only for the three
            // listed methods, and the response is returned in every case with no retry.
            if (!response.isSuccessful()) {
                if (response.code() >= 500) {
                    String method = originalRequest.method();
                    if (StringDecoder.decrypt("", "").equalsIgnoreCase(method)
                            || StringDecoder.decrypt("", "").equalsIgnoreCase(method)
                            || StringDecoder.decrypt("", "")
                                    .equalsIgnoreCase(method)) {
                        SdkLogger.log(LogLevel.WARN, logTag,
                                StringDecoder.decrypt("", "") +
                                        response.code() +
                                        StringDecoder.decrypt("",
                                                ""));
                        // The host this request actually used is passed, so a switch already made
                        // by another request is not repeated.
                        switchHost(currentSelectedHost);
                    } else {
                        SdkLogger.log(LogLevel.WARN, logTag,
                                StringDecoder.decrypt("", "") +
                                        response.code() +
                                        StringDecoder.decrypt("",
                                                ""));
                    }
                }
            }
            return response;
        } catch (IOException e) {
            SdkLogger.log(LogLevel.ERROR, logTag,
                    StringDecoder.decrypt("",
                            "") +
                            e.getMessage());
            Throwable cause = e;
            // Walks the cause chain from the outer exception inward; the loop also ends when a
            // throwable reports itself as its cause.
            while (cause != null && cause.getCause() != cause) {
                // Connection-level failures switch to the next host
                if (cause instanceof SocketTimeoutException ||
                        cause instanceof ConnectException ||
                        cause instanceof UnknownHostException ||
                        cause instanceof SSLException ||
                        cause instanceof ProtocolException) {
                    SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
                    switchHost(currentSelectedHost);
                    break;
                }
                // Otherwise match the lower-cased message against the listed fragments
                String causeMessage = cause.getMessage();
                if (causeMessage != null) {
                    String lowerCaseMessage = causeMessage.toLowerCase();
                    if (lowerCaseMessage.contains(StringDecoder.decrypt("", "")) ||
                            lowerCaseMessage.contains(StringDecoder.decrypt("", "")) ||
                            lowerCaseMessage.contains(StringDecoder.decrypt("", "")) ||
                            lowerCaseMessage.contains(StringDecoder.decrypt("", "")) ||
                            lowerCaseMessage.contains(
                                    StringDecoder.decrypt("", "")) ||
                            lowerCaseMessage
                                    .contains(StringDecoder.decrypt("", ""))) {
                        SdkLogger.log(LogLevel.WARN, logTag, StringDecoder.decrypt("", ""));
                        switchHost(currentSelectedHost);
                        break;
                    }
                }
                cause = cause.getCause();
            }
            throw e;
        }
    }

    /**
     * loadHostList runs outside the lock, so requests are not held on the lock while hosts are
     * fetched and filtered.
     */
    public final void refreshHosts(boolean isInitialLoad) {
        try {
            SdkLogger.log(LogLevel.DEBUG, logTag, StringDecoder.decrypt("",
                    ""));
            final List<String> filteredHosts = loadHostList();
            synchronized (lock) {
                if (!filteredHosts.isEmpty()) {
                    hostList.set(filteredHosts);
                    String currentHostValue = currentHost.get();
                    // The current host is kept if it is still listed, with the index updated to
                    // its new position; otherwise the first entry takes over.
                    if (currentHostValue != null && filteredHosts.contains(currentHostValue)) {
                        hostIndex.set(filteredHosts.indexOf(currentHostValue));
                        SdkLogger.log(LogLevel.INFO, logTag,
                                StringDecoder.decrypt("",
                                        "") + currentHostValue);
                    } else {
                        currentHost.set(filteredHosts.get(0));
                        hostIndex.set(0);
                        SdkLogger.log(LogLevel.INFO, logTag, StringDecoder.decrypt("",
                                "") + filteredHosts.get(0));
                    }
                    lastResolveTime.set(System.currentTimeMillis());

                    resolved.set(true);
                } else {
                    lastResolveTime.set(System.currentTimeMillis());
                    if (isInitialLoad) {
                        resolved.set(true);
                    }
                    SdkLogger.log(LogLevel.WARN, logTag,
                            StringDecoder.decrypt("",
                                    ""));
                }
            }
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, logTag,
                    ExceptionTextBuilder.appendMessage(e,
                            new StringBuilder()
                                    .append(StringDecoder.decrypt("", ""))));
        }
    }

    /**
     * Provider failures are logged and turned into null, which every caller treats as "no config".
     */
    public final UrlPool fetchConfig() {
        UrlPoolProvider active = primaryProvider != null ? primaryProvider : fallbackResolver;
        if (active == null) {
            return null;
        }
        try {
            return active.getUrlPool();
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, logTag,
                    ExceptionTextBuilder.appendMessage(e,
                            new StringBuilder()
                                    .append(StringDecoder.decrypt("", ""))));
            return null;
        }
    }

    /**
     * If the current host already differs from the failed one, another request has switched and
     * nothing is done. Otherwise the search moves forward circularly from hostIndex to the first
     * entry not equal to failedHost. Example: list [A, B, C] with index 2 and C failing, i = 1
     * gives (2 + 1) % 3 = 0, so A is chosen.
     */
    public final void switchHost(String failedHost) {
        synchronized (lock) {
            String current = currentHost.get();
            if (current != null && !current.equals(failedHost)) {
                SdkLogger.log(LogLevel.DEBUG, logTag,
                        StringDecoder.decrypt("",
                                "") + current);
                return;
            }
            List<String> currentList = hostList.get();
            if (currentList != null && currentList.size() > 1) {
                int currentIndex = hostIndex.get();
                for (int i = 1; i <= currentList.size(); i++) {
                    int nextIndex = (currentIndex + i) % currentList.size();
                    String nextHost = currentList.get(nextIndex);
                    if (!nextHost.equals(failedHost)) {
                        hostIndex.set(nextIndex);
                        currentHost.set(nextHost);
                        SdkLogger.log(LogLevel.INFO, logTag,
                                StringDecoder.decrypt("",
                                        "") + nextHost);
                        // Landing on index 0 means the search wrapped past the end of the list, so
                        // a refresh is also requested.
                        if (nextIndex == 0) {
                            SdkLogger.log(LogLevel.DEBUG, logTag,
                                    StringDecoder.decrypt("",
                                            ""));
                            scheduleRefresh(false);
                        }
                        break;
                    }
                }
            } else {
                // With one host or none, there is nothing to switch to, so a refresh is the only
                // step taken.
                SdkLogger.log(LogLevel.WARN, logTag,
                        StringDecoder.decrypt("",
                                ""));
                scheduleRefresh(false);
            }
        }
    }

    /**
     * Null config gives an empty list. An inactive pool gives just its normalized current URL,
     * unfiltered. An active pool is parsed and then passed to filterReachableUrls with the
     * argument 5000.
     */
    public final ArrayList<String> loadHostList() {
        final UrlPool result = fetchConfig();
        if (result == null) {
            SdkLogger.log(LogLevel.ERROR, logTag,
                    StringDecoder.decrypt("",
                            ""));
            return new ArrayList<>();
        }
        if (!result.active) {
            SdkLogger.log(LogLevel.DEBUG, logTag,
                    StringDecoder.decrypt("",
                            ""));
            // Inactive pool: only its current URL is used
            ArrayList<String> fallback = new ArrayList<>();
            String localResult = NetworkUtil.normalizeUrl(result.currentUrl);
            if (localResult != null) {
                fallback.add(localResult);
            }
            return fallback;
        }
        ArrayList<String> urls = parseHosts(result);
        if (urls.isEmpty()) {
            SdkLogger.log(LogLevel.WARN, logTag,
                    StringDecoder.decrypt("",
                            ""));
            return new ArrayList<>();
        }
        // An empty list from here leaves refreshHosts keeping the existing host list unchanged.
        return NetworkUtil.filterReachableUrls(urls, 5000);
    }

    /**
     * Entries are kept in first-seen order, de-duplicated by their normalized form, and dropped
     * when they normalize to null. Example: if currentUrl normalizes to X and urls normalize to X,
     * Y, Y, the result is [X, Y].
     */
    public static ArrayList<String> parseHosts(UrlPool pool) {
        final ArrayList<String> hostUrls = new ArrayList<>();
        final HashSet<String> seen = new HashSet<>();
        // The current URL comes first
        String current = NetworkUtil.normalizeUrl(pool.currentUrl);
        if (current != null && !seen.contains(current)) {
            hostUrls.add(current);
            seen.add(current);
        }
        // Add the pool's other URLs when it is active
        if (pool.active) {
            // The URL list is copied before it is iterated, and a null list is treated as empty.
            List<String> urls = pool.urls != null ? new ArrayList<>(pool.urls) : null;
            if (urls != null && !urls.isEmpty()) {
                for (String u : urls) {
                    String normalized = NetworkUtil.normalizeUrl(u);
                    if (normalized != null && !seen.contains(normalized)) {
                        hostUrls.add(normalized);
                        seen.add(normalized);
                    }
                }
            }
        }
        return hostUrls;
    }
}

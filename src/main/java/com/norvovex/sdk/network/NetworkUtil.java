/*
 * Checks device connectivity and whether URLs answer. isNetworkAvailable asks ConnectivityManager
 * for the active network and accepts Wi-Fi, cellular, Ethernet or VPN transport without sending
 * any traffic. normalizeUrl turns loose input into a canonical URL string through OkHttp's
 * HttpUrl. pingUrl normalizes a URL, then sends one HEAD request. filterReachableUrls runs pingUrl
 * in parallel on a lazily created, shared cached thread pool guarded by lock, and collects the
 * input URLs that answered.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络工具类，用于网络连接检查、URL规范化和URL连通性检测。
 * <p>
 * 提供网络可用性检查功能，支持Wi-Fi、蜂窝网络、以太网、VPN等多种传输类型。
 * </p>
 *
 * <h2>主要功能：</h2>
 * <ul>
 *   <li>网络可用性检测（Wi-Fi、蜂窝、以太网、VPN）</li>
 *   <li>URL规范化</li>
 *   <li>URL连通性检测</li>
 * </ul>
 */
public abstract class NetworkUtil {

    /**
     * 日志标签
     */
    public static final String TAG = StringDecoder.decrypt("", "");

    /**
     * 主机名验证正则表达式
     */
    public static final String HOST_PATTERN = StringDecoder.decrypt("", "");

    /**
     * 检查网络是否可用。
     * <p>
     * 检查网络连接是否可用，支持Wi-Fi、蜂窝网络、以太网、VPN等多种传输类型。
     * 仅检查网络连接是否存在，不测试实际网络连通性。
     * </p>
     *
     * @param context 上下文
     * @return 如果网络可用返回 true，否则返回 false
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, a missing service, no active network or no capabilities each give false
        // rather than an exception.
        if (context == null) {
            return false;
        }

        // getSystemService returns Object, so this cast throws ClassCastException if the decoded
        // name selects another service type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decrypt("", ""));
        if (cm == null) {
            return false;
        }

        // getActiveNetwork needs API level 23 or higher.
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        if (caps == null) {
            return false;
        }

        boolean hasWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean hasCellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean hasEthernet = caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        boolean hasVpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);

        // Any other transport, such as Bluetooth, counts as unavailable even when connected, and
        // internet validation is never checked.
        return hasWifi || hasCellular || hasEthernet || hasVpn;
    }

    /**
     * 规范化URL。
     * <p>
     * 处理流程：
     * </p>
     * <ol>
     *   <li>检查URL是否以已知前缀开头</li>
     *   <li>否则拆分出主机、端口和路径，按主机格式补全URL</li>
     *   <li>使用OkHttp HttpUrl解析并规范化</li>
     * </ol>
     *
     * @param url 要规范化的URL字符串
     * @return 规范化后的URL字符串，如果为null、空白或无法解析则返回null
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }

        // Trimming first means input of only whitespace returns null instead of reaching the
        // parser.
        String normalizedUrl = url.trim();
        if (normalizedUrl.isEmpty()) {
            return null;
        }

        String lowerUrl = normalizedUrl.toLowerCase();
        // The lowercased copy makes the prefix test case-insensitive. Only input matching neither
        // decoded prefix is rewritten below; other input goes straight to HttpUrl.parse unchanged.
        if (!lowerUrl.startsWith(StringDecoder.decrypt("", "")) && !lowerUrl.startsWith(StringDecoder.decrypt("", ""))) {
            String urlToProcess = normalizedUrl;
            String hostAndPort;
            String path;

            // Everything from the first match of the decoded separator onward is kept as the path.
            // With no match, the whole string is host and port, and the path is empty.
            int pathIndex = urlToProcess.indexOf(StringDecoder.decrypt("", ""));
            if (pathIndex >= 0) {
                hostAndPort = urlToProcess.substring(0, pathIndex);
                path = urlToProcess.substring(pathIndex);
            } else {
                hostAndPort = urlToProcess;
                path = "";
            }

            String host;
            String port = "";
            boolean isIpv6WithBrackets = hostAndPort.startsWith(StringDecoder.decrypt("", ""));

            if (isIpv6WithBrackets) {
                // In this form the host runs from after the first character up to the first match.
                // With no match past index 0, the host keeps the whole string, including its first
                // character, and the port stays empty.
                int colonIndex = hostAndPort.indexOf(StringDecoder.decrypt("", ""));
                if (colonIndex > 0) {
                    host = hostAndPort.substring(1, colonIndex);
                    port = hostAndPort.substring(colonIndex + 1);
                } else {
                    host = hostAndPort;
                }
            } else {
                // Counting ':' separates a single host:port pair from a bare address with several
                // colons. Zero colons, or two or more, leave the whole string as the host.
                int colonCount = 0;
                for (int i = 0; i < hostAndPort.length(); i++) {
                    if (hostAndPort.charAt(i) == ':') {
                        colonCount++;
                    }
                }

                if (colonCount == 1) {
                    int colonIndex = hostAndPort.indexOf(StringDecoder.decrypt("", ""));
                    host = hostAndPort.substring(0, colonIndex);
                    // The port starts at colonIndex itself, so it keeps the matched character,
                    // unlike the bracketed branch, which starts one past it.
                    port = hostAndPort.substring(colonIndex);
                } else {
                    host = hostAndPort;
                }
            }

            // The host pattern is compiled anew on every call, and an empty host fails before any
            // matching.
            boolean isValidHost = !host.isEmpty()
                && Pattern.compile(HOST_PATTERN).matcher(host).matches();
            boolean isIpv6Address = isIpv6Address(host);

            if (isValidHost || isIpv6Address) {
                // An unbracketed IPv6 host is rebuilt from decoded pieces around the host, with
                // port and path appended unchanged.
                if (isIpv6Address && !isIpv6WithBrackets) {
                    StringBuilder result = new StringBuilder();
                    result.append(StringDecoder.decrypt("", ""));
                    result.append(host);
                    result.append(StringDecoder.decrypt("", ""));
                    result.append(port);
                    result.append(path);
                    normalizedUrl = result.toString();
                } else {
                    // This rewrite and the invalid-host branch make the same builder call on the
                    // trimmed text, so host validity changes the result only in the IPv6 case.
                    // HttpUrl.parse below decides whether the outcome is usable.
                    normalizedUrl = LogTextBuilder.appendAll("", "", new StringBuilder(), normalizedUrl);
                }
                SdkLogger.log(LogLevel.INFO, TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), url));
            } else {
                normalizedUrl = LogTextBuilder.appendAll("", "", new StringBuilder(), normalizedUrl);
                SdkLogger.log(LogLevel.INFO, TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), url));
            }
        }

        // HttpUrl.parse returns null for text it cannot read as an http or https URL. toString
        // gives OkHttp's canonical form, for example a lowercased host and a '/' path when none
        // was given.
        HttpUrl parsedUrl = HttpUrl.parse(normalizedUrl);
        if (parsedUrl == null) {
            SdkLogger.log(LogLevel.WARN, TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), url));
            return null;
        }

        return parsedUrl.toString();
    }

    /**
     * 检查字符串是否为IPv6地址格式。
     * <p>
     * 若首尾带有包裹字符则先去掉，再按包含字符和正则规则判断。
     * </p>
     *
     * @param host 要检查的主机字符串
     * @return 如果是IPv6地址格式返回 true，否则返回 false
     */
    public static boolean isIpv6Address(String host) {
        boolean result;
        // Empty input is rejected before any prefix or pattern test.
        if (host.isEmpty()) {
            result = false;
        } else {
            String input = host;
            // When the host both starts and ends with the decoded wrapper strings, exactly one
            // character is cut from each end before testing.
            if (host.startsWith(StringDecoder.decrypt("", "")) && host.endsWith(StringDecoder.decrypt("", ""))) {
                input = host.substring(1, host.length() - 1);
            }
            // Both the contains check and a full-string regex match must pass, and String.matches
            // compiles the pattern on each call.
            result = input.contains(StringDecoder.decrypt("", ""))
                && input.matches(StringDecoder.decrypt("", ""));
        }
        return result;
    }

    /**
     * 检测URL连通性。
     * <p>
     * 通过发送HEAD请求测试URL是否可达，连接、读、写超时均为给定毫秒数。
     * 如果服务器返回2xx或3xx状态码，视为连通成功。
     * 该方法会阻塞当前线程直到检查完成或超时。
     * </p>
     *
     * @param url 要检测的URL
     * @param connectTimeoutMs 超时时间（毫秒）
     * @return 检查结果，如果URL无效或检查失败则不可达
     */
    public static UrlCheckResult pingUrl(String url, int connectTimeoutMs) {
        boolean reachable = false;

        // Null, empty or unnormalizable input skips the network and gives an unreachable result.
        if (url != null && !url.isEmpty()) {
            String normalizedUrl = normalizeUrl(url);
            if (normalizedUrl != null) {
                // A new client per call means pings share no connection pool. With retries off,
                // one failed connect counts as unreachable.
                OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                    .build();

                // HEAD asks only for the status and headers, not a body.
                Request request = new Request.Builder().url(normalizedUrl).head().build();
                try (Response response = client.newCall(request).execute()) {
                    int responseCode = response.code();
                    // isSuccessful already covers 200 to 299, so the combined test accepts 200 to
                    // 399. For example, 304 counts as reachable and 404 does not.
                    reachable = response.isSuccessful() || (responseCode >= 200 && responseCode < 400);

                    if (reachable) {
                        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", "") + normalizedUrl + StringDecoder.decrypt("", "") + responseCode + StringDecoder.decrypt("", ""));
                    }
                } catch (IOException e) {
                    // Timeouts and connection failures arrive as IOException, so they become an
                    // unreachable result instead of propagating.
                    reachable = false;
                }
            }
        }

        // The caller's original string is returned, not the normalized one, so filterReachableUrls
        // reports URLs exactly as they were given.
        return new UrlCheckResult(url, reachable);
    }

    /**
     * 线程池：缓存线程池，用于并行ping多个URL。
     * <p>
     * 使用缓存线程池：
     * </p>
     * <ul>
     *   <li>自动复用空闲线程</li>
     *   <li>空闲线程60秒后回收（节省资源）</li>
     *   <li>会根据需求动态创建新线程（提高响应速度）</li>
     * </ul>
     */
    public static volatile ExecutorService executor;

    static {
        // 解码结果未使用
        StringDecoder.decrypt("", "");
    }

    /**
     * Guards the check-and-create of executor so that concurrent callers end up sharing one pool.
     */
    public static final Object lock = new Object();

    /**
     * 检测多个URL并返回可达的URL列表。
     * <p>
     * 使用线程池并行ping多个URL，提高检测效率。
     * 如果URL列表为空，返回空列表。
     * 该方法会阻塞当前线程直到所有检查完成或超时。
     * </p>
     *
     * @param urls      要检测的URL列表
     * @param connectTimeoutMs 单个检测的超时时间（毫秒）
     * @return 可达的URL列表，如果所有URL都不可达或输入为空则返回空列表
     */
    public static ArrayList<String> filterReachableUrls(ArrayList<String> urls, int connectTimeoutMs) {
        ArrayList<String> reachableUrls;

        // An empty list returns at once without creating the pool; a null list throws
        // NullPointerException here.
        if (urls.isEmpty()) {
            reachableUrls = new ArrayList<>();
        } else {
            ExecutorService sdkExecutor;
            // A missing or shut-down pool is replaced under the lock, and the volatile field lets
            // other threads see the new pool.
            synchronized (lock) {
                if (executor != null && !executor.isShutdown()) {
                    sdkExecutor = executor;
                } else {
                    sdkExecutor = Executors.newCachedThreadPool();
                    executor = sdkExecutor;
                    SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
                }
            }

            // The pool is rechecked outside the lock because it can be shut down before tasks are
            // submitted, and submit on a shut-down pool throws RejectedExecutionException.
            if (sdkExecutor != null && !sdkExecutor.isShutdown()) {
                ArrayList<Future<UrlCheckResult>> futures = new ArrayList<>();
                for (String url : urls) {
                    // Every entry gets its own task, duplicates included, so a reachable duplicate
                    // appears twice in the result.
                    Future<UrlCheckResult> future = sdkExecutor.submit(() -> pingUrl(url, connectTimeoutMs));
                    futures.add(future);
                }

                ArrayList<String> resultList = new ArrayList<>();
                for (Future<UrlCheckResult> future : futures) {
                    try {
                        // Futures are read in submission order, so results keep the input order.
                        // Each get waits connectTimeoutMs + 500 ms, but pingUrl's connect, write
                        // and read timeouts can add up to more: with 1000 ms each, a ping may run
                        // close to 3000 ms while get gives up after 1500 ms and the URL is
                        // dropped. Timed-out tasks are not cancelled.
                        UrlCheckResult result = future.get(connectTimeoutMs + 500, TimeUnit.MILLISECONDS);
                        if (result.reachable) {
                            resultList.add(result.url);
                        }
                    } catch (Exception e) {
                        // 单个检查失败或超时时忽略该URL
                    }
                }

                reachableUrls = resultList;
            } else {
                // Reached only if the pool was shut down after the lock was released; the caller
                // then gets an empty list, as if nothing answered.
                SdkLogger.log(LogLevel.WARN, TAG, StringDecoder.decrypt("", ""));
                reachableUrls = new ArrayList<>();
            }
        }

        return reachableUrls;
    }
}

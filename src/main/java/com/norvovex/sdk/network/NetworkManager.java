/*
 * Holds the process-wide UrlPool and keeps the HTTP layer in step with it. Building the singleton
 * registers it as RetrofitManager's URL pool provider and as the primary provider of its host
 * failover interceptor, and it also installs a timeout policy. setCurrentUrl and setUrlList change
 * the pool and then reset that interceptor, if one exists. getCurrentUrl prefers the host the
 * interceptor currently holds.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import network.RetrofitManager;
import auth.MessageBuilder;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.http.HostFailoverInterceptor;
import app.http.TimeoutConfig;
import app.http.TimeoutPolicy;

/**
 * 网络管理器（单例）。
 * 该类负责网络域名列表的管理与切换，维护 URL 池与当前 URL。
 */
public final class NetworkManager implements UrlPoolProvider {
    /** 单例实例（volatile保证多线程可见性，双重检查锁定实现） */
    public static volatile NetworkManager instance;

    /** 上下文对象 */
    public Context context;

    /** 初始化状态标志（原子布尔值，保证线程安全） */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /** 请求监听器 */
    public NetworkMonitor networkMonitor;

    /** 网络域名池 */
    public final UrlPool urlPool;

    /** 日志标签 */
    public static final String tag = StringDecoder.decrypt("", "");

    /**
     * 构造函数，初始化网络域名池并注册到 RetrofitManager
     */
    public NetworkManager() {
        // 构建超时策略
        TimeoutConfig timeoutConfig = new TimeoutConfig();
        TimeoutPolicy timeoutPolicy = new TimeoutPolicy(timeoutConfig);

        // 初始化网络域名池
        urlPool = new UrlPool();

        // 设置网络域名池提供者
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        // Locking on the RetrofitManager makes both provider assignments happen together with
        // respect to other code that synchronizes on it; the interceptor is wired up only if it
        // already exists at this point.
        synchronized (retrofitManager) {
            retrofitManager.urlPoolProvider = this;
            HostFailoverInterceptor hostFailover = retrofitManager.hostFailover;
            if (hostFailover != null) {
                hostFailover.primaryProvider = this;
            }
        }

        // 设置超时策略
        RetrofitManager.getInstance().setTimeoutPolicy(timeoutPolicy);
    }

    /**
     * 获取NetworkManager单例实例。
     * 使用双重检查锁定实现线程安全的懒加载单例模式。
     *
     * @return NetworkManager的单例实例
     */
    public static NetworkManager getInstance() {
        // The unlocked first check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each building a manager. The volatile
        // field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置当前HOST主机地址
     * @param urlstring HOST主机地址
     */
    public final void setCurrentUrl(String urlstring) {
        if (urlstring == null || urlstring.isEmpty()) {
            SdkLogger.log(LogLevel.ERROR, tag,
                    StringDecoder.decrypt("", ""));
            return;
            }
        // Setting the same URL again only logs, so the failover interceptor is not reset without a
        // change.
        if (urlstring.equals(this.urlPool.currentUrl)) {
            SdkLogger.log(LogLevel.INFO, tag,
                    LogTextBuilder.appendAll("", "",
                            new StringBuilder(),
                            urlstring));
            return;
            }

            // 更新当前 URL
            this.urlPool.currentUrl = urlstring;

            // 更新 URL 时同步重置 host 列表
            HostFailoverInterceptor hostFailover = RetrofitManager.getInstance().hostFailover;
            // Without an interceptor only the pool changes; the final log line is written in both
            // cases.
            if (hostFailover != null) {
                hostFailover.reset();
                SdkLogger.log(LogLevel.INFO, RetrofitManager.TAG,
                    StringDecoder.decrypt("", ""));
    }

        SdkLogger.log(LogLevel.INFO, tag,
                MessageBuilder.buildMessage("", "", new StringBuilder()
                        .append(StringDecoder.decrypt("", ""))
                        .append(urlstring)));
    }

    /**
     * 获取当前网络域名。
     * 返回主机故障转移拦截器维护的当前 host，若拦截器不存在则返回 RetrofitManager 的 baseUrl；
     * 两者皆为空时返回 UrlPool 中的 currentUrl。
     *
     * @return 当前有效的网络域名地址
     */
    public final String getCurrentUrl() {
        RetrofitManager manager = RetrofitManager.getInstance();
        // When an interceptor exists, its current host is used and baseUrl is not consulted even
        // if that host is null; only a null result falls back to the pool's currentUrl.
        String current = (manager.hostFailover != null) ?
            manager.hostFailover.currentHost.get() :
            manager.baseUrl;
        if (current != null) {
            return current;
        }
        return urlPool.currentUrl;
    }

    /**
     * 设置URL列表
     * @param hosts URL列表（主机列表）
     * 注意：无论激活状态，URL 列表都会被保存。
     */
    public final void setUrlList(ArrayList<String> hosts) {
        // 校验参数
        if (hosts == null) {
            hosts = new ArrayList<>();
        }

        // 过滤空值和空字符串
        ArrayList<String> newlist = new ArrayList<>();
        for (String url : hosts) {
            // Trimming happens both for the emptiness test and for the stored value; for example,
            // [" a ", null, "  ", "b"] becomes ["a", "b"].
            if (url != null && !url.trim().isEmpty()) {
                newlist.add(url.trim());
            }
        }

        // 更新 网络域名 池
        // 注意：无论激活状态如何，都保存URL列表
        urlPool.urls = new ArrayList<>(newlist);
        // An empty result, including one from a null argument, makes the pool inactive, but the
        // list is still stored and the interceptor is still reset.
        urlPool.updateActiveState();
        SdkLogger.log(LogLevel.INFO, UrlPool.TAG,
                StringDecoder.decrypt("", "") + (urlPool.urls != null ? urlPool.urls.size() : 0) +
                StringDecoder.decrypt("", "") + (urlPool.active ? StringDecoder.decrypt("", "") : StringDecoder.decrypt("", "")));

        // 更新 URL列表 时同步重置 host 列表
        HostFailoverInterceptor hostFailover = RetrofitManager.getInstance().hostFailover;
        if (hostFailover != null) {
            hostFailover.reset();
            SdkLogger.log(LogLevel.INFO, RetrofitManager.TAG,
            StringDecoder.decrypt("", ""));
        }

        SdkLogger.log(LogLevel.INFO, tag, StringDecoder.decrypt("", "") + newlist.size() +
                StringDecoder.decrypt("", ""));
    }

    @Override
    public final UrlPool getUrlPool() {
        return urlPool;
    }
}

/*
 * Holds the host list, the current host and an active flag that mirrors whether the list is
 * non-empty. The constructor sets the current host to a decoded initial value. It fills the list
 * from defaultUrls when that array has entries and leaves it empty otherwise. NetworkManager later
 * replaces the list and calls updateActiveState, and the volatile fields let other threads see
 * newly assigned values.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.StringArrays;
import com.norvovex.sdk.StringDecoder;

import java.util.ArrayList;

import auth.MessageBuilder;
import app.executor.LogLevel;
import app.executor.SdkLogger;

/**
 * URL池，维护可用主机列表和当前主机。
 */
public final class UrlPool {
    /** 日志标签 */
    public static final String TAG = StringDecoder.decrypt("", "");

    /** 初始URL默认值 */
    public static final String initialUrl;

    /** 默认URL列表 */
    public static final String[] defaultUrls;

    static {
        StringDecoder.decrypt("", "");
        initialUrl = StringDecoder.decrypt("", "");
        StringDecoder.decrypt("", "");
        // defaultUrls comes from StringArrays.EMPTY_ARRAY; the constructor copies it only when its
        // length is positive.
        defaultUrls = StringArrays.EMPTY_ARRAY;
    }

    /** URL池是否激活 */
    // 默认激活
    public volatile boolean active = true;

    /** 当前使用的URL */
    public volatile String currentUrl;

    /** URL列表（可用主机列表） */
    public volatile ArrayList<String> urls;

    /**
     * 构造函数
     * 将当前URL设为初始URL，并用已有列表或默认URL列表初始化URL池
     */
    public UrlPool() {
        // 检查urls是否为空
        final ArrayList<String> localUrls = urls;
        final boolean hasUrls = (localUrls != null && !localUrls.isEmpty());

        // 设置默认 网络域名
        currentUrl = initialUrl;

        // 初始化 urls 列表
        ArrayList<String> initializedUrls = new ArrayList<>();

        if (hasUrls) {
            // urls不为空时复制已有列表
            for (String u : localUrls) {
                initializedUrls.add(u);
            }
            SdkLogger.log(LogLevel.INFO, TAG,
                StringDecoder.decrypt("", "") + initializedUrls.size());
        } else if (defaultUrls.length > 0) {
            // 否则使用默认URL列表
            for (String u : defaultUrls) {
                // Entries are copied into a fresh list, so the shared defaultUrls array itself is
                // never stored in the pool.
                initializedUrls.add(u);
            }
            SdkLogger.log(LogLevel.INFO, TAG,
                StringDecoder.decrypt("", "") + initializedUrls.size());
        }

        urls = initializedUrls;
        // active starts as true, so an empty list here flips it to false and logs the change; a
        // non-empty list leaves it true with no change log.
        updateActiveState();

        // 记录最终 网络域名 池状态
        SdkLogger.log(LogLevel.INFO, TAG,
                StringDecoder.decrypt("", "") + currentUrl +
                        StringDecoder.decrypt("", "") + (active ? StringDecoder.decrypt("", "") : StringDecoder.decrypt("", "")) +
                        StringDecoder.decrypt("", "") + (urls != null ? urls.size() : 0));
    }

    /**
     * 根据URL列表是否非空更新激活状态，状态变化时记录日志
     */
    public final void updateActiveState() {
        // 根据URL列表是否非空来确定激活状态
        boolean newActive = urls != null && !urls.isEmpty();
        // Only a real change is assigned and logged; for example, urls set to ["a"] while active
        // is false sets active to true, and a second call with the same list does nothing.
        if (active != newActive) {
            boolean oldActive = active;
            active = newActive;
            SdkLogger.log(LogLevel.INFO, TAG,
                    MessageBuilder.buildMessage("", "",
                            new StringBuilder()
                                    .append(StringDecoder.decrypt("", ""))
                                    .append(oldActive ? StringDecoder.decrypt("", "") : StringDecoder.decrypt("", ""))
                                    .append(StringDecoder.decrypt("", ""))
                                    .append((urls != null ? urls.size() : 0))));
        }
    }
}

package com.norvovex.sdk.network;

/**
 * URL池提供者接口。
 */
public interface UrlPoolProvider {
    /**
     * 获取URL池实例。
     * @return URL池实例
     */
    UrlPool getUrlPool();
}

package com.tormevik.android;

import com.norvovex.sdk.StringDecoder;

/**
 * 游戏工程的混淆字符串入口，交给 SDK 的 StringDecoder 解码
 */
public final class StringFog {
    public static String decrypt(String encoded, String key) {
        return StringDecoder.decrypt(encoded, key);
    }
}

/*
 * Base64-decodes both the encoded text and the key, then passes the bytes to one shared
 * StringFogImpl instance to recover the text.
 */
package com.norvovex.sdk;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

/**
 * 全局字符串解码器工具类
 */
public abstract class StringDecoder {

    /**
     * 默认使用的字符串解码器
     */
    public static final StringFogImpl decoder = new StringFogImpl();

    /**
     * 使用默认解码器解密Base64编码的混淆字符串，并传入key对字符串进行解码
     *
     * @param encoded 经过Base64编码的混淆字符串
     * @param key 经过Base64编码的key
     * @return 解密后的原始字符串
     */
    public static String decrypt(String encoded, String key) {
        // Both arguments are decoded with DEFAULT flags before decrypt is called.
        return decoder.decrypt(Base64.decode(encoded, Base64.DEFAULT), Base64.decode(key, Base64.DEFAULT));
    }
}

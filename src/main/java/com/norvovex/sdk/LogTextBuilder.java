package com.norvovex.sdk;

/**
 * 公共日志文本拼接工具类
 * <p>
 * 将解码后的文本与附加文本依次追加到传入的 StringBuilder 中并返回结果。
 * 传入的 StringBuilder 如果在多线程间共享，需要调用方自行保证同步。
 * </p>
 */
public abstract class LogTextBuilder {

    public static String appendAll(String textLeft, String key, StringBuilder sb, String textRight) {
        sb.append(StringDecoder.decrypt(textLeft, key));
        sb.append(textRight);
        return sb.toString();
    }
}

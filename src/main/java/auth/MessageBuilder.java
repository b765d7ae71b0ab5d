/*
 * Appends a decoded string to a builder and returns its text.
 */
package auth;

import static com.norvovex.sdk.StringDecoder.decrypt;

/**
 * 消息构建器
 */
public abstract class MessageBuilder {
    public static String buildMessage(String key, String fallback, StringBuilder sb) {
        sb.append(decrypt(key, fallback));
        return sb.toString();
    }
}

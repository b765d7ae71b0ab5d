/*
 * Holds a single shared log tag string for the authentication module.
 */
package auth;

import static com.norvovex.sdk.StringDecoder.decrypt;

/**
 * 认证模块常量
 */
public abstract class AuthConstants {
    public static final String logTag = decrypt("", "");
}

/*
 * Keeps a process-wide map from third-party login names to handlers and routes sign-in requests
 * through it. register stores a GoogleSignInHandler under a key decoded at call time. isAvailable
 * and signIn look names up in that map, and both also require a non-blank Google client id in the
 * SDK config. signIn reports lookup failures, configuration failures and exceptions thrown by the
 * handler to the supplied callback rather than throwing them.
 */
package auth;

import android.app.Activity;

import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

/**
 * 第三方登录注册表
 *
 * <p>管理所有已注册的第三方登录方式。
 */
public final class LoginRegistry {

    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully constructed object.
     */
    public static volatile LoginRegistry instance;
    public static final String TAG = StringDecoder.decrypt("", "");
    /**
     * Keyed by third-party name; register replaces any earlier handler stored under the same key.
     */
    public final java.util.HashMap<String, LoginHandler> handlers = new java.util.HashMap<>();

    public static LoginRegistry getInstance() {
        if (instance == null) {
            synchronized (LoginRegistry.class) {
                if (instance == null) {
                    instance = new LoginRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否存在可用的第三方登录
     *
     * <p>同时满足：已注册处理器 + 配置中存在第三方登录 clientId。
     */
    public boolean isAvailable(String thirdPartyName) {
        LoginHandler registered = handlers.get(thirdPartyName);
        if (registered == null) {
            return false;
        }
        // The Google client id is checked whatever thirdPartyName is, so a registered handler
        // counts as available only when that id is set.
        String clientId = HFSdk.getInstance().getSdkConfig().getGoogleClientId();
        return !StringUtil.isBlank(clientId);
    }

    /**
     * 发起第三方登录
     *
     * @param thirdPartyName 第三方登录标识名
     * @param activity       当前 Activity
     * @param callback       登录结果回调
     */
    public void signIn(String thirdPartyName, Activity activity, SimpleLoginCallback callback) {
        LoginHandler handler = handlers.get(thirdPartyName);
        if (handler == null) {
            SdkLogger.log(LogLevel.ERROR, TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), thirdPartyName));
            callback.onError(SdkException.create(SdkException.ErrorCode.CONFIGURATION_ERROR,
                    StringDecoder.decrypt("", "") + thirdPartyName));
            return;
        }

        // GoogleSignInHandler: SDK 配置非空检查
        GoogleSignInHandler gso = (GoogleSignInHandler) handler;
        String clientId = HFSdk.getInstance().getSdkConfig().getGoogleClientId();
        if (StringUtil.isBlank(clientId)) {
            SdkLogger.log(LogLevel.ERROR, TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), thirdPartyName));
            callback.onError(SdkException.create(SdkException.ErrorCode.CONFIGURATION_ERROR,
                    StringDecoder.decrypt("", "") + thirdPartyName));
            return;
        }

        // Exceptions from the handler, such as PackageManager.NameNotFoundException, become an
        // authentication error that keeps the original cause.
        try {
            gso.signIn(activity, callback);
        } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, TAG, ExceptionTextBuilder.appendMessage(e, new StringBuilder()
                    .append(StringDecoder.decrypt("", ""))
                    .append(thirdPartyName).append(StringDecoder.decrypt("", ""))));
            callback.onError(SdkException.create(SdkException.ErrorCode.AUTHENTICATION_ERROR,
                    StringDecoder.decrypt("", "") + e.getMessage(), e));
        }
    }

    /**
     * 注册第三方登录实现
     *
     * @param handler Google 登录处理器
     */
    public void register(GoogleSignInHandler handler) {
        // The key is decoded on each call; a null or empty result logs a warning and leaves the
        // map unchanged.
        final String key = StringDecoder.decrypt("", "");
        if (key == null || key.isEmpty()) {
            SdkLogger.log(LogLevel.WARN, TAG, StringDecoder.decrypt("", ""));
            return;
        }
        handlers.put(key, handler);
        SdkLogger.log(LogLevel.INFO, TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), key));
    }
}

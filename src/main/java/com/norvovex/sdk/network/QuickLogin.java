/*
 * Builds and sends a quick-login request for a user already kept in UserStore. quickLogin()
 * resolves the user id and looks up that user's saved record to take its token. It adds the app id
 * and package name, then passes the call to HttpExecutor with retryConfig. Bad input is reported
 * through callback.onError() and nothing is sent; a response goes to a QuickLoginCallback that
 * holds this object.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import network.HttpExecutor;
import auth.SimpleLoginCallback;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

import java.util.HashMap;

/**
 *
 * 快速登录请求
 *
 */
public final class QuickLogin {

    public final Context context;
    public final SimpleLoginCallback callback;
    public final boolean save;
    /**
     * Passed unchanged to HttpExecutor.execute() as this request's retry setting.
     */
    public final NonNegativeInt retryConfig;

    /**
     * 快速登录请求
     *
     * @param context 上下文
     * @param callback 回调
     * @param save 是否保存
     * @param handler 上下文处理器
     */
    public QuickLogin(Context context, SimpleLoginCallback callback, boolean save, NonNegativeInt retryConfig) {
        this.context = context;
        this.callback = callback;
        this.save = save;
        this.retryConfig = retryConfig;
    }

    public final void quickLogin(String... parameters) {
        // The id argument is optional. No arguments, or a blank first one, falls back to the
        // current user id; a null current id becomes empty, so the blank check below rejects it.
        String userId = parameters.length > 0 ? parameters[0] : null;
        if (StringUtil.isBlank(userId)) {
            userId = UserStore.getInstance().currentUserId;
            if (userId == null) {
                userId = "";
            }
        }

        // Reached only when neither source gave a non-blank id.
        if (StringUtil.isBlank(userId)) {
            // 参数为空
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            SdkException e = SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            callback.onError(e);
            return;
        }

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                LogTextBuilder.appendAll("", "", new StringBuilder(), userId));

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), userId);
        params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        String tokenKey = StringDecoder.decrypt("", "");

        // 查找已保存的用户
        UserStore store = UserStore.getInstance();
        UserInfo user = null;
        // Matches on exact userId equality and takes the first match in list order.
        if (!StringUtil.isBlank(userId) && !store.userInfos.isEmpty()) {
            for (UserInfo candidate : store.userInfos) {
                if (userId.equals(candidate.getUserId())) {
                    user = candidate;
                    break;
                }
            }
        }
        // An id with no saved record fails here before any request, because the token comes only
        // from that record.
        if (user == null) {
            callback.onError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, "no saved user " + userId));
            return;
        }
        params.put(tokenKey, user.getToken());
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());

        HttpExecutor.execute(HttpExecutor.getApiService().userQuickLogin(params),
                new QuickLoginCallback(this), retryConfig);
    }
}

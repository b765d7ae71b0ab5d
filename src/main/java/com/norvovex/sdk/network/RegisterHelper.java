/*
 * Checks a username and password, then builds a registration request with the device id, app id,
 * package name and a flag. It sends the request through HttpExecutor with null as the retry
 * argument. The reply goes to a RegisterCallback bound to this helper, which reads its context,
 * callback and save fields.
 */
package com.norvovex.sdk.network;

import android.content.Context;

import network.HttpExecutor;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import java.util.HashMap;

/**
 *
 * 注册请求辅助类
 *
 */
public final class RegisterHelper {

    public final Context context;
    public final HFSdkCallbacks.LoginCallback callback;
    public final boolean save;

    /**
     * 注册请求辅助类
     *
     * @param context 上下文
     * @param callback 回调
     * @param save 是否保存
     */
    public RegisterHelper(Context context, HFSdkCallbacks.LoginCallback callback, boolean save) {
        this.context = context;
        this.callback = callback;
        this.save = save;
    }

    public final void register(String... parameters) {
        // Needs at least two arguments; fewer throws ArrayIndexOutOfBoundsException before any
        // check runs.
        String username = parameters[0];
        String password = parameters[1];
        // The flag is optional and defaults to a decoded constant. It is sent as given and also
        // compared with another decoded constant to set isTourist.
        String flag = parameters.length > 2 ? parameters[2] : StringDecoder.decrypt("", "");

        // 是否是注册游客
        boolean isTourist = StringDecoder.decrypt("", "").equals(flag);

        // 注册用户
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                LogTextBuilder.appendAll("", "", new StringBuilder(), username));
        // Both values must be non-blank; otherwise nothing is sent and callback.onError() receives
        // an INVALID_PARAMETER error.
        if (!StringUtil.isBlank(username) && !StringUtil.isBlank(password)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decrypt("", ""), username);
            params.put(StringDecoder.decrypt("", ""), password);
            params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getDeviceId());
            params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
            params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
            params.put(StringDecoder.decrypt("", ""), flag);
            // This local hides the callback field only inside this branch; the else branch still
            // uses the field.
            RegisterCallback callback = new RegisterCallback(this, isTourist);
            HttpExecutor.execute(HttpExecutor.getApiService().userRegister(params), callback, null);
        } else {
            // 参数为空
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            SdkException e = SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            callback.onError(e);
        }
    }
}

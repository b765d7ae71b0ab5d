/*
 * Handles the server reply to a RegisterHelper request. Errors go to the owner's callback. A reply
 * with error code 0 and a non-blank user id is stored with the tourist flag and reported as
 * success; if the owner's save is set, the screen is then closed.
 */
package com.norvovex.sdk.network;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import account.ui.SdkViewLauncher;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

/**
 *
 * 游客注册
 *
 */
public final class RegisterCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    public final RegisterHelper owner;
    /**
     * True when the registration used the tourist flag value; passed to UserStore on success and
     * to the failure handler otherwise.
     */
    public final boolean flag;

    /**
     * 游客注册
     *
     * @param owner 注册
     * @param flag 标识
     */
    public RegisterCallback(RegisterHelper owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final void onError(SdkException e) {
        // 请求失败，直接回调
        String text = StringDecoder.decrypt("", "") + e.getMessage();
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), text);
        owner.callback.onError(e);
    }

    @Override
    public final void onSuccess(UserInfo info) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        // Null and failed replies both go to NetworkUtils.handleLoginResult with the same flag and
        // return there, without touching UserStore.
        if (info == null) {
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""), null,
                    owner.context, owner.callback, flag);
            return;
        }

        // 错误检查
        if (info.getErrorCode() != 0 || StringUtil.isBlank(info.getUserId())) {
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""), info,
                    owner.context, owner.callback, flag);
            return;
        }

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + info.getUserId());
        // 保存登录结果
        UserStore.getInstance().setUserFlag(info, flag);

        // 成功，回调
        owner.callback.onSuccess(info);

        // 保存，关闭页面
        if (owner.save) {
            // Runs after the success callback, so the caller hears of the result before the
            // activity is finished.
            SdkViewLauncher.finishActivity(owner.context);
        }
    }
}

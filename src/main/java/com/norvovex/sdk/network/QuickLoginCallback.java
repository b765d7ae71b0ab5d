/*
 * Handles the server reply to a QuickLogin request and forwards the outcome to the request's
 * callback. Transport errors pass straight through. A reply is accepted only when it has error
 * code 0 and a non-blank user id; then the user is saved, the caller is told, and the screen is
 * closed if the request asked to save.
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
import com.norvovex.sdk.view.MainView;

/**
 *
 * 快速登录
 *
 */
public final class QuickLoginCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    public final QuickLogin request;

    /**
     * 快速登录
     *
     * @param request 快速登录请求
     */
    public QuickLoginCallback(QuickLogin request) {
        this.request = request;
    }

    @Override
    public final void onError(SdkException e) {
        // 请求失败，直接回调
        String text = StringDecoder.decrypt("", "") + e.getMessage();
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), text);
        // The SdkException reaches the caller unchanged after logging.
        request.callback.onError(e);
    }

    @Override
    public final void onSuccess(UserInfo info) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        if (info != null) {
            // A reply with an error code or no user id goes to the shared login-result handler
            // with flag false and then opens MainView.
            if (info.getErrorCode() != 0 || StringUtil.isBlank(info.getUserId())) {
                NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("", ""), info,
                        request.context, request.callback, false);

                // 失败，启动主视图
                SdkViewLauncher.startScreen(null, MainView.class, false);
            } else {
                SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + info.getUserId());
                // 保存登录结果
                UserStore.getInstance().saveUser(info);

                // 成功，回调
                request.callback.onSuccess(info);

                // 保存，关闭页面
                if (request.save) {
                    // Runs after onSuccess(), so the caller's callback runs before the activity is
                    // finished.
                    SdkViewLauncher.finishActivity(request.context);
                }
            }
        } else {
            // A null reply goes to the same handler but, unlike a failed reply, does not open
            // MainView.
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""), null,
                    request.context, request.callback, false);
        }
    }
}

/*
 * Applies the same success test as LoginInfoCallback, for callers holding a ContextCallbackHolder.
 * Error code 0 with a non-blank user ID saves the user, then notifies the callback. Any other
 * response, or a null one, goes to NetworkUtils.handleLoginResult, which reports the error.
 */
package com.norvovex.sdk.network;

import android.app.Activity;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.manager.UserStore;

import account.ui.SdkViewLauncher;
import app.executor.StringUtil;

/**
 * 登录结果回调
 * 监听登录请求的回调事件
 */
public final class LoginResultCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    public final ContextCallbackHolder holder;

    public LoginResultCallback(ContextCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getErrorCode() == 0 && !StringUtil.isBlank(userInfo.getUserId())) {
                UserStore.getInstance().saveUser(userInfo);
                holder.callback.onSuccess(userInfo);
                // Finishing is tried only when the context is an Activity, so an application or
                // service context is left alone.
                if (holder.context instanceof Activity) {
                    SdkViewLauncher.finishActivity(holder.context);
                }
                return;
            }
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""),
                    userInfo, holder.context, holder.callback, false);
        } else {
            NetworkUtils.handleLoginResult(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""),
                    null, holder.context, holder.callback, false);
        }
    }

    @Override
    public void onError(SdkException exception) {
        // Transport errors reach the callback directly, without the logging that LoginInfoCallback
        // does.
        holder.callback.onError(exception);
    }

}

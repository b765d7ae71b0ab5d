/*
 * Reacts to a UserInfo response by showing toasts instead of notifying a caller. Error code 0
 * shows the code-sent success string. Any other code logs the server message and toasts it only
 * when it is non-blank. A null response is only logged. Transport failures are logged and show the
 * generic network-error toast. The class keeps no fields, so one instance can serve several
 * requests.
 */
package com.norvovex.sdk.network;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;

public final class SendCodeCallback implements HFSdkCallbacks.HttpCallback<UserInfo> {

    @Override
    public void onSuccess(UserInfo userInfo) {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                StringDecoder.decrypt("", ""));
        if (userInfo != null) {
            if (userInfo.getErrorCode() == 0) {
                SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("", ""));
                Toaster.show(R.string.hf_txt_code_sent_success);
            } else {
                SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("", "") + userInfo.getErrorMessage());
                // A blank server message produces no toast, so the user sees nothing for that
                // failure.
                if (!StringUtil.isBlank(userInfo.getErrorMessage())) {
                    Toaster.show(userInfo.getErrorMessage());
                }
            }
        } else {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""));
        }
    }

    @Override
    public void onError(SdkException exception) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""),
                StringDecoder.decrypt("", "") + exception.getMessage());
        Toaster.show(R.string.hf_txt_network_error);
    }

}

/*
 * Handles the verify-code button on the find-password screen. After the click throttle, it shows a
 * toast if the code field is blank, then rereads the email and the code. It logs and stops if
 * either of those is blank; otherwise it posts a confirm-code request with the app id, email, code
 * and package name. The reply goes through a ResetPwdCallback that wraps a holder, and the
 * holder's ResetTokenCallback keeps a reference to this listener.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.ResetPwdCallback;
import com.norvovex.sdk.network.ResetPwdCallbackHolder;
import com.norvovex.sdk.view.FindPassView;

import app.executor.ClickThrottle;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import network.HttpExecutor;

import java.util.HashMap;

public final class FindPassVerifyListener implements View.OnClickListener {
    public final FindPassView findPassView;

    public FindPassVerifyListener(FindPassView findPassView) {
        this.findPassView = findPassView;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        String code = this.findPassView.codeText.getText().toString();
        if (StringUtil.isBlank(code)) {
            Toaster.show(R.string.hf_txt_enter_verify_code);
            return;
        }
        // The holder is built before the email and code checks, so on the early returns below it
        // is created and then dropped unused.
        ResetPwdCallbackHolder resetPwdCallbackHolder = new ResetPwdCallbackHolder(new ResetTokenCallback(this));
        String[] fields = {this.findPassView.emailText.getText().toString(), this.findPassView.codeText.getText().toString()};
        String email = fields[0];
        // A blank email only produces a log entry here, and the user sees no toast for it.
        if (StringUtil.isBlank(email)) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            return;
        }
        String verifyCode = fields[1];
        if (StringUtil.isBlank(verifyCode)) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            return;
        }
        // The info log entry includes both the email address and the verification code.
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), LogTextBuilder.appendAll("", "", new StringBuilder().append(StringDecoder.decrypt("", "")).append(email), verifyCode));
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        params.put(StringDecoder.decrypt("", ""), email);
        params.put(StringDecoder.decrypt("", ""), verifyCode);
        params.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
        HttpExecutor.execute(HttpExecutor.getApiService().userConfirmCode(params), new ResetPwdCallback(resetPwdCallbackHolder), null);
    }
}

/*
 * Requests a verification code for the email typed on FindPassView. The address is checked for
 * blankness and against a decoded pattern, and then a SendCodeCountdown is started to lock the
 * send button. A parameter map of the email, the configured app id and the device package name is
 * then sent through HttpExecutor's userSendCode call with a SendCodeCallback.
 */
package app.ui;

import android.view.View;

import com.hjq.toast.Toaster;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.network.NetworkUtils;
import com.norvovex.sdk.network.SendCodeCallback;
import com.norvovex.sdk.view.FindPassView;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.StringUtil;
import network.HttpExecutor;

import java.util.HashMap;

// FindPassView의 '발송' 버튼. 카운트다운 시작 후 인증코드 발송 요청.
public final class FindPassSendCodeListener implements View.OnClickListener {
    public final FindPassView findPassView;

    public FindPassSendCodeListener(FindPassView view) {
        this.findPassView = view;
    }

    @Override
    public void onClick(View view) {
        // Validate email
        if (StringUtil.isBlank(this.findPassView.emailText.getText().toString())) {
            Toaster.show(R.string.hf_txt_email_is_empty);
            return;
        }
        // A failed pattern match shows the email-error toast and returns before the countdown
        // starts, so the button stays usable.
        if (!this.findPassView.emailText.getText().toString()
                .matches(StringDecoder.decrypt("", ""))) {
            Toaster.show(R.string.hf_txt_email_error);
            return;
        }

        // The countdown is started before the request is built, so the send button locks even when
        // a later step returns early.
        SendCodeCountdown CountDownTimer = new SendCodeCountdown(this);
        CountDownTimer.start();

        // Extract the first element from the input array
        String[] inputs = new String[] {
                findPassView.emailText.getText().toString()
        };
        String userId = inputs[0];
        // The email was already checked as non-blank above; this check only logs an error and
        // returns, without showing a toast.
        if (StringUtil.isBlank(userId)) {
            SdkLogger.log(LogLevel.ERROR,
                    StringDecoder.decrypt("", ""),
                    StringDecoder.decrypt("", ""));
            return;
        }
        SdkLogger.log(LogLevel.INFO,
                StringDecoder.decrypt("", ""),
                LogTextBuilder.appendAll("", "",
                        new StringBuilder(), userId));

        // Build HTTP params: userId + appId + packageName
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt("", ""), userId);
        params.put(StringDecoder.decrypt("", ""),
                NetworkUtils.getConfig().getAppId());
        params.put(StringDecoder.decrypt("", ""),
                HFSdk.getInstance().deviceManager.getPackageName());

        // Send code request
        SendCodeCallback httpCallback = new SendCodeCallback();
        HttpExecutor.execute(HttpExecutor.getApiService().userSendCode(params), httpCallback, null);
    }
}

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
import app.executor.LogLevel2;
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
        String obj = this.findPassView.codeText.getText().toString();
        if (StringUtil.isBlank(obj)) {
            Toaster.show(R.string.hf_txt_enter_verify_code);
            return;
        }
        ResetPwdCallbackHolder resetPwdCallbackHolder = new ResetPwdCallbackHolder(new ResetTokenCallback(this));
        String[] strArr = {this.findPassView.emailText.getText().toString(), this.findPassView.codeText.getText().toString()};
        String str = strArr[0];
        if (StringUtil.isBlank(str)) {
            SdkLogger.log(LogLevel2.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            return;
        }
        String str2 = strArr[1];
        if (StringUtil.isBlank(str2)) {
            SdkLogger.log(LogLevel2.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", ""));
            return;
        }
        SdkLogger.log(LogLevel2.INFO, StringDecoder.decrypt("", ""), LogTextBuilder.appendAll("", "", new StringBuilder().append(StringDecoder.decrypt("", "")).append(str), str2));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decrypt("", ""), NetworkUtils.getConfig().getAppId());
        hashMap.put(StringDecoder.decrypt("", ""), str);
        hashMap.put(StringDecoder.decrypt("", ""), str2);
        hashMap.put(StringDecoder.decrypt("", ""), HFSdk.getInstance().deviceManager.getPackageName());
        HttpExecutor.execute(HttpExecutor.getApiService().userConfirmCode(hashMap), new ResetPwdCallback(resetPwdCallbackHolder), null);
    }
}

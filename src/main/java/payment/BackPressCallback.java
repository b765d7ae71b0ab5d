/*
 * Swallows back presses on the payment screen: the callback starts enabled and its handler only
 * logs, so the default back action never runs.
 */
package payment;

import androidx.activity.OnBackPressedCallback;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import com.norvovex.sdk.StringDecoder;

/**
 * 阻止物理返回键关闭支付页面
 */
public final class BackPressCallback extends OnBackPressedCallback {

    public BackPressCallback() {
        // Passing true enables the callback at construction, so it consumes every back press while
        // registered.
        super(true);
    }

    @Override
    public void handleOnBackPressed() {
        SdkLogger.log(LogLevel.DEBUG,
            StringDecoder.decrypt("", ""),
            StringDecoder.decrypt("", ""));
    }
}

/*
 * Second step of the price load. After the detail query it sends skusPriceCallback either the
 * owner's price map or a CONFIGURATION_ERROR, posting both outcomes to the main thread.
 */
package billing;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.executor.ThreadHelper;

/**
 * 商品详情加载回调
 */
public final class SkuLoadCallback implements ResultHandler {

    /**
     * Reaches the payment service only through listCallback.owner and holds no owner of its own.
     */
    public final SkuListCallback listCallback;

    public SkuLoadCallback(SkuListCallback listCallback) {
        this.listCallback = listCallback;
    }

    // 商品详情加载成功
    @Override
    public void onSuccess() {
        SdkLogger.log(LogLevel.DEBUG,
            StringDecoder.decrypt("", ""),
            StringDecoder.decrypt("", ""));
        if (this.listCallback.owner.skusPriceCallback != null) {
            // getPriceMap is called when the posted task runs on the main thread, not when
            // onSuccess is entered.
            ThreadHelper.runOnMainThread(() ->
                this.listCallback.owner.skusPriceCallback.onSuccess(
                    this.listCallback.owner.getPriceMap()));
        }
    }

    // 商品详情加载失败
    @Override
    public void onError(String errorMessage) {
        if (this.listCallback.owner.skusPriceCallback != null) {
            // The query's error message is appended to a fixed prefix before it is wrapped as
            // CONFIGURATION_ERROR.
            ThreadHelper.runOnMainThread(() ->
                this.listCallback.owner.skusPriceCallback.onError(
                    SdkException.create(
                        SdkException.ErrorCode.CONFIGURATION_ERROR,
                        StringDecoder.decrypt("", "") + errorMessage)));
        }
    }
}

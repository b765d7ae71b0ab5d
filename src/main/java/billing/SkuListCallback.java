/*
 * First step of loading product prices. It receives product ids and asks the owner to query their
 * details, chaining a SkuLoadCallback that points back to this object. Empty input and errors go
 * to the owner's skusPriceCallback.
 */
package billing;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.exception.SdkException;

import java.util.List;

import app.executor.ThreadHelper;

/**
 * 获取商品列表回调
 */
public final class SkuListCallback implements HFSdkCallbacks.GetSkusCallback {

    public final GooglePaymentService owner;

    public SkuListCallback(GooglePaymentService owner) {
        this.owner = owner;
    }

    // 商品列表获取成功，开始查询商品详情
    @Override
    public void onSuccess(List<String> productIds) {
        // A null or empty id list is reported as INVALID_PARAMETER, and no query is made.
        if (productIds != null && !productIds.isEmpty()) {
            // 查询商品详情
            owner.queryProductDetails(productIds, new SkuLoadCallback(this));
        } else {
            if (owner.skusPriceCallback != null) {
                // This error is delivered on the calling thread, unlike onError below, which posts
                // to the main thread.
                owner.skusPriceCallback.onError(
                    SdkException.create(
                        SdkException.ErrorCode.INVALID_PARAMETER,
                        StringDecoder.decrypt("", "")));
            }
        }
    }

    // 获取商品列表失败
    @Override
    public void onError(SdkException error) {
        if (owner.skusPriceCallback != null) {
            // The error from the product-list request is passed on unchanged.
            ThreadHelper.runOnMainThread(() -> owner.skusPriceCallback.onError(error));
        }
    }
}

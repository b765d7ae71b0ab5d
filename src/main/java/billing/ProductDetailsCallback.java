/*
 * Continues a purchase once product details have been queried. On success it takes the requested
 * product from the owner's productDetailsMap and starts the purchase with the stored purchase
 * type; otherwise it reports FAILED through the owner's callbackHandler.
 */
package billing;

import com.android.billingclient.api.ProductDetails;
import com.norvovex.sdk.StringDecoder;

import payment.PayResultCodes;

/**
 * 查询商品详情回调
 */
public final class ProductDetailsCallback implements ResultHandler {

    public final GooglePaymentService owner;
    public final String productId;
    public final String purchaseType;

    public ProductDetailsCallback(GooglePaymentService owner, String productId, String purchaseType) {
        this.owner = owner;
        this.productId = productId;
        this.purchaseType = purchaseType;
    }

    @Override
    public void onSuccess() {
        // 商品查询成功，启动购买
        ProductDetails productDetails =
            owner.productDetailsMap != null ? owner.productDetailsMap.get(productId) : null;
        // A null map and a missing id are handled alike: both end in FAILED, with the product id
        // appended to the message.
        if (productDetails != null) {
            owner.startPurchase(productDetails, purchaseType);
        } else {
            owner.callbackHandler(
                PayResultCodes.FAILED.getCode(),
                StringDecoder.decrypt("", "") + productId);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The query's error message is passed on unchanged as a FAILED result.
        owner.callbackHandler(PayResultCodes.FAILED.getCode(), errorMessage);
    }
}

/*
 * Parses a product-configuration response held as a JsonObject and reports goods IDs to the
 * billing callback in the holder. A null body, a non-zero or missing error code, or a list with no
 * usable goods ID each ends in onError with a different error code. On success, the parsed SKU
 * list is first stored in the SDK config, then filtered to non-blank goods IDs that are passed to
 * onSuccess. Transport errors are logged and forwarded.
 */
package com.norvovex.sdk.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.data.SkuInfo;
import com.norvovex.sdk.exception.SdkException;

import app.executor.LogLevel;
import app.executor.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * SKU列表回调
 * 监听商品配置请求的回调事件
 */
public final class SkuListCallback implements HFSdkCallbacks.HttpCallback<JsonObject> {

    public final SkuCallbackHolder holder;

    public SkuListCallback(SkuCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(JsonObject responseJson) {

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));

        if (responseJson == null) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            holder.callback.onError(SdkException.create(SdkException.ErrorCode.NETWORK_PARSE_ERROR, StringDecoder.decrypt("", "")));
            return;
        }

        // A missing error-code field becomes -1, so such a response is treated as a failure, not
        // as success.
        int errorCode = responseJson.has(StringDecoder.decrypt("", "")) ? responseJson.get(StringDecoder.decrypt("", "")).getAsInt() : -1;

        if (errorCode != 0) {
            String message = responseJson.has(StringDecoder.decrypt("", "")) ? responseJson.get(StringDecoder.decrypt("", "")).getAsString() : StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), LogTextBuilder.appendAll("", "", new StringBuilder(), message));
            holder.callback.onError(SdkException.create(SdkException.ErrorCode.CONFIGURATION_ERROR, message));
            return;
        }

        List<SkuInfo> skuList;
        // A missing field or a non-array value yields a null list instead of an exception, and
        // that null list then fails at the goods-ID check below.
        if (responseJson.has(StringDecoder.decrypt("", ""))
                && responseJson.get(StringDecoder.decrypt("", "")).isJsonArray()) {
            JsonArray skuArray = responseJson.getAsJsonArray(StringDecoder.decrypt("", ""));
            skuList = NetworkUtils.gson.fromJson(skuArray, NetworkUtils.listType);
        } else {
            skuList = null;
        }
        // setSkus runs before validation, so the config is overwritten even when the list is null
        // or holds no goods IDs; getConfig throws if the SDK config is absent.
        NetworkUtils.getConfig().setSkus(skuList);
        ArrayList<String> goodsIdList = NetworkUtils.filterGoodsIds(skuList);

        if (goodsIdList == null || goodsIdList.isEmpty()) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            holder.callback.onError(SdkException.create(SdkException.ErrorCode.INVALID_PARAMETER, StringDecoder.decrypt("", "")));
            return;
        }

        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + goodsIdList.size() + StringDecoder.decrypt("", ""));
        holder.callback.onSuccess(goodsIdList);
    }

    @Override
    public void onError(SdkException exception) {
        SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + exception.getMessage());
        holder.callback.onError(exception);
    }

}

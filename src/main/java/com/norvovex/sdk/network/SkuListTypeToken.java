/*
 * Captures the generic type List<SkuInfo> so Gson can deserialize a list despite type erasure.
 */
package com.norvovex.sdk.network;

import com.google.gson.reflect.TypeToken;
import com.norvovex.sdk.data.SkuInfo;

import java.util.List;

/**
 *
 * 商品列表
 *
 */
class SkuListTypeToken extends TypeToken<List<SkuInfo>> {
    public SkuListTypeToken() {
        super();
    }
}

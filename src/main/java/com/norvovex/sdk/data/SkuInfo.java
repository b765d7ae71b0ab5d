/*
 * Holds a single goods id, with a getter and no setter.
 */
package com.norvovex.sdk.data;

public class SkuInfo {
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }
}

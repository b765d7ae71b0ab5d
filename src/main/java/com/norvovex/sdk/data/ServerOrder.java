/*
 * Mutable result of an order request: order and goods ids, a float price and unit, a czmethod
 * string, and an error code with its message. Values arrive only through setters. An unset
 * errorCode or price reads as 0, and unset strings read as null.
 */
package com.norvovex.sdk.data;

public class ServerOrder {
    private String orderId;
    private String goodsId;
    private float price;
    private String unit;
    private int errorCode;
    private String errorMessage;
    /**
     * A single String here, while AppInfo keeps czmethods as an int array, so matching the two
     * needs a conversion.
     */
    private String czmethod;

    public String getCzmethod() {
        return czmethod;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setCzmethod(String czmethod) {
        this.czmethod = czmethod;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}

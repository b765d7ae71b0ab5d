/*
 * Order record holding user, server, game order and goods identifiers, a float price with its
 * unit, extra data and purchase result fields. It can be filled through setters or assembled by
 * the Builder, whose build copies all eleven fields into a new OrderInfo. Nothing is validated:
 * any string may be null and the price defaults to 0.
 */
package com.norvovex.sdk.data;

import com.norvovex.sdk.StringDecoder;

public class OrderInfo {
    private String uid;
    private String serverId;
    private String cpOrderId;
    private String gameGoodsId;
    private String productId;
    /**
     * Held as a float, so 9.99f is stored as the nearest float. It prints as 9.99 through
     * Float.toString but reads as 9.989999771118164 once widened to double.
     */
    private float goodsPrice;
    /**
     * Left null by the plain constructor; only the Builder presets it.
     */
    private String goodsPriceUnit;
    private String extData;
    private String orderId;
    private String purchaseData;
    private String purchaseCode;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtData() {
        return extData;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Fields start as null or 0, except goodsPriceUnit, which the constructor below presets.
     * Setters return the builder for chaining.
     */
    public static class Builder {
        private String uid;
        private String serverId;
        private String cpOrderId;
        private String gameGoodsId;
        private String productId;
        private float goodsPrice;
        private String goodsPriceUnit;
        private String extData;
        private String orderId;
        private String purchaseData;
        private String purchaseCode;

        /**
         * Writes the private fields directly, which a nested class may do, so no OrderInfo setter
         * runs. The builder is left unchanged and can produce further independent copies.
         */
        public OrderInfo build() {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.uid = this.uid;
            orderInfo.serverId = this.serverId;
            orderInfo.cpOrderId = this.cpOrderId;
            orderInfo.gameGoodsId = this.gameGoodsId;
            orderInfo.productId = this.productId;
            orderInfo.goodsPrice = this.goodsPrice;
            orderInfo.goodsPriceUnit = this.goodsPriceUnit;
            orderInfo.extData = this.extData;
            orderInfo.orderId = this.orderId;
            orderInfo.purchaseData = this.purchaseData;
            orderInfo.purchaseCode = this.purchaseCode;
            return orderInfo;
        }

        public Builder cpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
            return this;
        }

        public Builder extData(String extData) {
            this.extData = extData;
            return this;
        }

        public Builder gameGoodsId(String gameGoodsId) {
            this.gameGoodsId = gameGoodsId;
            return this;
        }

        public Builder goodsPrice(float goodsPrice) {
            this.goodsPrice = goodsPrice;
            return this;
        }

        public Builder goodsPriceUnit(String goodsPriceUnit) {
            this.goodsPriceUnit = goodsPriceUnit;
            return this;
        }

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder purchaseCode(String purchaseCode) {
            this.purchaseCode = purchaseCode;
            return this;
        }

        public Builder purchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public Builder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Presets the unit from StringDecoder.decrypt so an order built without calling
         * goodsPriceUnit still carries one. Calling that setter, even with null, replaces the
         * preset.
         */
        public Builder() {
            this.goodsPriceUnit = StringDecoder.decrypt("", "");
        }
    }
}

/*
 * Immutable description of a purchase, set once in the constructor and read through getters. The
 * price stays a String exactly as the game gives it. Nothing is validated, so any field may be
 * null.
 */
package com.lannoria.www.sdkcompose.pay;

/**
 * What the game buys: goods id, name, description, price and the game's extra data.
 */
public class ZGPInfo {
    private final String goodsId;
    private final String goodsName;
    private final String goodsDesc;
    private final String price;
    private final String extra;

    public ZGPInfo(String goodsId, String goodsName, String goodsDesc, String price, String extra) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.price = price;
        this.extra = extra;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getPrice() {
        return price;
    }

    public String getExtra() {
        return extra;
    }
}

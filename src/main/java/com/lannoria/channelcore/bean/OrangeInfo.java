/*
 * Carries the order data that IOrangeBase.performOrange and the pay interceptors work on: order
 * id, goods name and description, a string price, a count defaulting to 1, a pass-through string
 * and an extra-field map. The map is built on demand as a TreeMap, so its keys come out sorted.
 * setExtra may install any map or null, and a null is replaced with an empty TreeMap the next time
 * addExtraKV, addExtra or getExtra runs. getExtraString turns the map into a single string.
 */
package com.lannoria.channelcore.bean;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description 支付的信息
 */
public class OrangeInfo implements Serializable {
    private String mOrderId; // 游戏自己订单号
    private String mGoodsname; // 购买的商品名字
    private String mPrice; // 商品价格
    private int mCount = 1; // 商品数量,默认是1
    private String mGoodsdesc; // 商品描述
    private String mExtra; //透传字段
    private Map<String, Object> mExtraMap;

    /**
     * 添加扩展字段
     * @param key
     * @param val
     */
    public void addExtraKV(String key, Object val) {
        // Lazy creation means an order with no extras holds no map until one is needed.
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }

        // A null key is dropped silently, since a TreeMap using natural ordering would throw on
        // it.
        if (key != null) {
            mExtraMap.put(key, val);
        }
    }

    /**
     * 添加扩展字段
     * @param map
     */
    public void addExtra(Map<String, Object> map) {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }

        // Null or empty input changes nothing; a key already present takes the incoming value.
        if (map != null && !map.isEmpty()) {
            mExtraMap.putAll(map);
        }
    }

    /**
     * 获取添加的扩展字段
     * @return
     */
    public Map<String, Object> getExtra() {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }

        return mExtraMap;
    }

    /**
     * 获取添加的扩展字段
     * @return
     */
    public String getExtraString() {
        StringBuilder sBuild = new StringBuilder();
        // getExtra runs first so that mExtraMap cannot be null at the direct get below. For {id=7,
        // tag=vip} the result is "#id=7#tag=vip", and an empty map yields an empty string.
        for (String key : getExtra().keySet()){
            sBuild.append("#" + key + "=" + mExtraMap.get(key));
        }

        return sBuild.toString();
    }


    @Override
    public String toString() {
        return  "mOrderId=" + mOrderId +
                ", mGoodsname=" + mGoodsname +
                ", mPrice=" + mPrice +
                ", mCount=" + mCount +
                ", mGoodsdesc=" + mGoodsdesc + ", mExtraMap=" + mExtraMap
                + ", mExtra=" + mExtra;
    }

    public int getCount() {
        return mCount;
    }

    public String getGoodsdesc() {
        return mGoodsdesc;
    }

    public String getGoodsname() {
        return mGoodsname;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getmExtra() { return mExtra; }

    public void setCount(int count) {
        this.mCount = count;
    }

    /**
     * The map is kept by reference, not copied, so the caller and this object share later changes
     * to it.
     */
    public void setExtra(Map<String, Object> extra) {
        this.mExtraMap = extra;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.mGoodsdesc = goodsdesc;
    }

    public void setGoodsname(String goodsname) {
        this.mGoodsname = goodsname;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public void setmExtra(String mExtra) { this.mExtra = mExtra; }
}

/*
 * Filled field by field through setters after a payment; only setters are defined. Each field
 * keeps its Java default until it is set: 0 for ret and null for the strings.
 */
package com.lannoria.www.sdkcompose.pay;

/**
 * A finished payment: ret 1 paid, 0 not; the order id, price and product id.
 */
public class PResult {
    private int ret;
    private String msg;
    private String orderId;
    private String price;
    private String productId;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}

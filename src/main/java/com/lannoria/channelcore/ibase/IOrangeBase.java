/*
 * Payment contract a channel implements. performOrange receives the serial number, the order data
 * and extra pay JSON, and reports a PayRet through the callback. getProductInfo by default returns
 * false without touching the callback.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.PayRet;
import com.lannoria.www.ibase.ICommonCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description 支付接口
 *
 */
public interface IOrangeBase {

    void performOrange(Context context, String serial, OrangeInfo orangeInfo,
                         JSONObject otherPayInfo, ICommonCallback<PayRet> callback);

    /**
     * 传递要获得的信息，获取回调的信息
     * @param products
     */
    public default boolean getProductInfo(List<String> ptype, List<String> products, ICommonCallback<Object> call){

        return false;
    }
}

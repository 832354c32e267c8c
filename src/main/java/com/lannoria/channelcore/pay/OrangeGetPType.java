/*
 * Pay-chain step that fetches the SDKPType for an order from the server before payment. It acts
 * only while the process code is still -1 and otherwise passes the data on untouched. Each path
 * ends in one chain.proceed, either right away or from the request callback, and failures are
 * recorded as result code 1010.
 */
package com.lannoria.channelcore.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.channelcore.ChannelBaseConfig;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.bean.SDKPType;
import com.lannoria.channelcore.service.RequestChannelId;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class OrangeGetPType implements Interceptor<ProcessBean<SDKPType, OrangeInfo>> {

    private static final String TAG = "ORANGE_GET_PAY_TYPE";

    @Override
    public void intercept(final Chain<ProcessBean<SDKPType, OrangeInfo>> chain) {

        // A code other than -1 means a result is already recorded, so this step passes it on
        // unchanged.
        if (chain.getData().getProcessCode() != -1) {
            chain.proceed();
            return;
        }
        // With no supported pay type configured, no request is sent. An empty SDKPType is stored
        // so that a later step reads this object's values rather than null.
        if (TextUtils.isEmpty(ChannelBaseConfig.getPSupportType())) {
            chain.getData().result(1010, "no support pay");
            chain.getData().setProcessData(new SDKPType());
            chain.proceed();
            return;
        }
        // The request carries the map built from the order and shows a loading dialog; the chain
        // resumes only from the callback built below.
        RequestApi.getInstance().commonRequest(RequestApi.Api(RequestChannelId.GET_PAY_TYPE, Api.ApiType.COMMON),
                SDKPUtils.buildGetPTypeMap(null, chain.getData().getInvokeParam()), chain.getContext(), ZGProgressDialog.TextStyle.CommonLoading, 16, buildCallback(chain));
    }

    private RequestApi.RequestCallback buildCallback(final Chain<ProcessBean<SDKPType, OrangeInfo>> chain) {
        return new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject response) {
                // Only ret 1 is parsed. Any other value goes to onError with the whole response
                // text as the message.
                int ret = response.optInt("ret");
                if (ret == 1) {
                    ZGLog.d(TAG, "getPType data:" + response.toString());

                    SDKPType payInf = null;
                    try {
                        // Gson maps the full response onto SDKPType. A parse exception leaves
                        // payInf null, which is recorded as 1010 with the response text without
                        // going through onError.
                        payInf = new Gson().fromJson(response.toString(), SDKPType.class);
                    } catch (Exception e) {
                        payInf = null;
                    }
                    if (payInf == null || !(response.optInt("ret") == 1)) {
                        chain.getData().result(1010, response.toString());
                        chain.proceed();
                        return;
                    }
                    chain.getData().setProcessData(payInf);
                    chain.proceed();
                } else {
                    onError("" + response);
                }
            }

            @Override
            public void onError(String error) {
                ZGLog.e(TAG, "ZGSDK pay failed,request getPayInfo error:" + error);
                // Request failures are stored as code 1010 with the error text, and the chain
                // continues so the finishing step can report them.
                chain.getData().result(1010, error);
                chain.proceed();
            }
        };
    }
}

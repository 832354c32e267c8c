/*
 * Pay-chain step that starts the actual payment for an order once a pay type has been fetched.
 * While the process code is still -1 and the device is online, it notifies PayManager with code
 * 1005, saves callback info for the serial number and calls PayManager.goToPay. The chain then
 * waits for that payment callback, which writes its result code and message into the ProcessBean
 * before proceeding.
 */
package com.lannoria.channelcore.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.bean.SDKPType;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.utils.AndroidUtils;

/**
 * @Description 支付逻辑
 */

public class OrangePay implements Interceptor<ProcessBean<SDKPType, OrangeInfo>> {

    ICustomPayUI mCustomPayUI;

    public OrangePay(ICustomPayUI customPayUI) {
        mCustomPayUI = customPayUI;
    }

    @Override
    public void intercept(final Chain<ProcessBean<SDKPType, OrangeInfo>> chain) {

        // A code other than -1 means a result is already recorded, so it is passed on unchanged.
        if (chain.getData().getProcessCode() != -1) {
            chain.proceed();
            return;
        }


        SDKPType pType = chain.getData().getProcessData();

        OrangeInfo realPayInfo = chain.getData().getInvokeParam();
        if (AndroidUtils.isConnected(chain.getContext())) {
            PayManager.getInstance().notifyPayResult(realPayInfo, pType.getPType(), pType.getSerialNum(),
                    1005, null);
            SDKPUtils.savePCallBackInfo(pType.getPType(), pType.getSerialNum(), realPayInfo);
            doPay(chain);
        } else {
            // When offline, no notification or save happens; 1010 with "network error!" is
            // recorded before moving on.
            chain.getData().result(1010, "network error!");
            chain.proceed();
        }


    }





    private void doPay(final Chain<ProcessBean<SDKPType, OrangeInfo>> chain) {

        ICommonCallback<PayRet> payCallback = new ICommonCallback<PayRet>() {
            @Override
            public void onFinished(int code, PayRet payRet) {
                // The message becomes the extJson text when present, and otherwise Gson's JSON of
                // the whole PayRet, which is "null" when payRet itself is null.
                if (null != payRet && null != payRet.getExtJson()) {
                    chain.getData().result(code, payRet.getExtJson().toString());
                } else {
                    chain.getData().result(code, new Gson().toJson(payRet));
                }

                chain.proceed();
            }
        };
        // An empty serial number goes straight into the same callback with code 1010, so the chain
        // still proceeds exactly once.
        if (TextUtils.isEmpty(chain.getData().getProcessData().getSerialNum())) {
            payCallback.onFinished(1010, new PayRet(" serialNum is null"));
        } else {
            PayManager.getInstance().goToPay(chain.getContext(), chain.getData().getProcessData().getSerialNum(),
                    chain.getData().getInvokeParam(), chain.getData().getProcessData().getpInfo(), payCallback);
        }
    }

}

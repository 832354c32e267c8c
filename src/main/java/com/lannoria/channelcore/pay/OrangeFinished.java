/*
 * Final pay-chain step that turns the outcome stored in the ProcessBean into a callback to the
 * game. It reads the process code and message, then takes the PType and serial number either from
 * query-style parameters after a "?" in the message or from the SDKPType fetched earlier. When the
 * device is online, it clears the saved callback info and notifies PayManager. Code 1 is treated
 * as success: the string callback receives the serial number and the PType is saved. Any other
 * code passes the message through. This step never calls chain.proceed.
 */
package com.lannoria.channelcore.pay;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.bean.SDKPType;
import com.lannoria.www.action.Interceptor;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CUidTools;

import org.json.JSONObject;

/**
 * @Description 支付结束后,有两种
 * 1:成功
 * 2:失败
 * <p>
 * 后续的Interceptor 的过程未做处理
 */
public class OrangeFinished implements Interceptor<ProcessBean<SDKPType, OrangeInfo>> {

    private static final String TAG = "ORANGE_FINISHED";

    ICommonCallback<String> mCallback;

    public OrangeFinished(ICommonCallback<String> callback) {
        mCallback = callback;
    }


    @Override
    public void intercept(final Chain<ProcessBean<SDKPType, OrangeInfo>> chain) {


        final int code = chain.getData().getProcessCode();
        final String data = chain.getData().getErrorMsg();
        Log.i(TAG, "code:" + code + " data:" + data);
        SDKPType pInfoType = chain.getData().getProcessData();

        // With no SDKPType stored, the result is reported with PType -1 and an empty serial
        // number.
        if(pInfoType == null)
        {
            onPayFinished(code, data, -1, "", chain);
            return;
        }

        JSONObject jsonObj = null;
        ZGLog.e(TAG, "paySDK callback  ZGErrorCode :" + code + ";  Data:" + data);
        // 解析 "?" 之后的 key=value&key=value 参数
        if (data != null) {
            // Only the text after the first "?" is parsed, so "x?PType=3&serialNum=A1" yields
            // {PType:"3", serialNum:"A1"}. A pair without "=" throws on index 1, and the catch
            // then discards the whole object, so the SDKPType values are used instead.
            int findUrlIdx = data.indexOf("?");
            if (findUrlIdx > -1) {
                jsonObj = new JSONObject();
                try {
                    String url = data.substring(findUrlIdx + 1);
                    String[] arrUrl = url.split("&");
                    for (int i = 0; i < arrUrl.length; i++) {
                        String url_tmp = arrUrl[i];
                        String[] arrUrl_tmp = url_tmp.split("=");
                        jsonObj.putOpt(arrUrl_tmp[0], arrUrl_tmp[1]);
                    }
                } catch (Exception e) {
                    jsonObj = null;
                    e.printStackTrace();
                }
            }
        }

        if (jsonObj != null) {
            // optInt returns 0 when PType is missing or not numeric, and 0 falls back to the
            // fetched PType; an empty serialNum falls back the same way.
            int ptype = jsonObj.optInt("PType");
            String serialNum = jsonObj.optString("serialNum");
            onPayFinished(code, data, (ptype == 0) ? pInfoType.getPType(): ptype, TextUtils.isEmpty(serialNum) ? pInfoType.getSerialNum() : serialNum, chain);
        } else {
            onPayFinished(code, data, pInfoType.getPType(), pInfoType.getSerialNum(), chain);
        }

    }


    private void onPayFinished(int code, String msg, int PType, String serialNum, Chain<ProcessBean<SDKPType, OrangeInfo>> chain) {
        ZGLog.d(TAG, "支付结果code:" + code + " msg:" + msg );
        // When offline, both the callback-info removal and the server notification are skipped,
        // but the game callback below still fires.
        if(AndroidUtils.isConnected(chain.getContext()))
		{
			SDKPUtils.removeCallbackInfo(CUidTools.getLch() + "_" + serialNum);
			PayManager.getInstance().notifyPayResult(chain.getData().getInvokeParam() , PType, serialNum, code, msg);
		}
	    if (code != 1) {
	        ZGLog.i(TAG, "ZGSDK pay finished，pay fail, code:" + code + ";  data" + msg);
	        mCallback.onFinished(code, msg);
	    } else {
	        ZGLog.i(TAG, "ZGSDK pay finished，pay sucess");
	        // For PType 859 the success message is also parsed as JSON and stored through
	        // saveSpecialPInfo. Both branches then hand back the serial number, not the message.
	        if (PType == 859) {
	            saveSpecialPInfo(serialNum, msg);
	            mCallback.onFinished(code, serialNum);
	        } else {
	            mCallback.onFinished(code, serialNum);
	        }
	        PayManager.getInstance().savePType(serialNum, PType);
	    }
	}

    private void saveSpecialPInfo(String serialNum, String msg) {
        JSONObject jsonObj = toJson(msg);
        if (null != jsonObj) {
            PayManager.getInstance().saveSpecialPInfo(serialNum, jsonObj);
        }
    }

    /**
     * Text that fails to parse gives null, and saveSpecialPInfo then stores nothing.
     */
    private JSONObject toJson(String msg) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(msg);
        } catch (Exception e) {
            jsonObj = null;
        }
        return jsonObj;
    }


}

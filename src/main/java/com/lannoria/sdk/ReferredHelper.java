/*
 * Fetches the invite or referrer link through FunctionExt and passes it to a listener once the
 * lookup answers.
 */
package com.lannoria.sdk;

import android.content.Context;

import com.lannoria.fecore.FunctionExt;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.FunctionType;

import org.json.JSONObject;

/**
 * description : 封装方法，只提供了获取推荐链接的方法
 */
public class ReferredHelper {

    public static void getReferrerUrl(Context context, ReferredListener listener) {
        JSONObject action = new JSONObject();
        //包含了获取推荐链接的功能
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.GET_INVITE_PARAMS, action, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int errorCode, JSONObject data) {
                // optString gives an empty string when path is missing, so the listener never
                // receives null; errorCode is not checked.
                String referrerUrl = data.optString("path");
                listener.after(referrerUrl);
            }
        });
    }

    public interface ReferredListener {
        void after(String referrerUrl);
    }

}

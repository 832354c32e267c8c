/*
 * Helpers for the payment flow. They build the parameter maps sent when fetching payment types and
 * payment info, and turn a raw SDK result message into a flat result map. They also keep per-order
 * callback data in private shared preferences. buildGetPInfoMap adds its own keys and then passes
 * the same map to buildGetPTypeMap, so both calls fill one merged map. Callback data is stored as
 * a Java-serialized object turned into a string by serializeToString, and deserializeToObject
 * reverses that encoding.
 */
package com.lannoria.channelcore.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.channelcore.ChannelBaseConfig;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.ZGSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 一些工具属性
 */

public class SDKPUtils {
    /**
     * Name of the shared preferences file that holds one entry per saved order.
     */
    private static final String P_CALLBACK_INFO = "ZG_P_CALLBACK_INFO";

    /**
     * Stores {"pInfo": serialized info, "pType": pType} under the key lch + "_" + serialNum.
     * apply() writes asynchronously. Any exception, such as a failure while serializing info, is
     * swallowed, so nothing is saved and the caller is not told.
     */
    public static void savePCallBackInfo(int pType, String serialNum, OrangeInfo info) {
        ZGLog.d("paylog", "savePCallBackInfo PType:" + pType + "serialNum:" + serialNum);
        try {
            JSONObject jo = new JSONObject();
            jo.put("pInfo", serializeToString(info));
            jo.put("pType", pType);
            ZGSharedPreferences.getSP(ZGSDKBase.getInstance().getApplicationContext(), P_CALLBACK_INFO,
                    Context.MODE_PRIVATE).edit().putString(CUidTools.getLch() + "_" + serialNum,
                    jo.toString()).apply();
        } catch (Exception e) {
            // do Nothing
        }
    }

    /**
     * Removes the entry whose key equals serialNum exactly, in the same preferences file.
     */
    public static void removeCallbackInfo(String serialNum) {
        ZGLog.d("paylog", "removeCallbackInfo :" + serialNum);
        ZGSharedPreferences.getSP(ZGSDKBase.getInstance().getApplicationContext(), P_CALLBACK_INFO,
                Context.MODE_PRIVATE).edit().remove(serialNum).apply();
    }

    public static String serializeToString(Object o) throws Exception {
        String serStr;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(o);
        // ISO-8859-1 maps each byte 0-255 to one char and back, so the serialized bytes survive as
        // a String and deserializeToObject can recover them with the same charset.
        serStr = byteArrayOutputStream.toString("ISO-8859-1");

        return serStr;
    }

    public static Object deserializeToObject(String str) throws Exception {
        Object obj = null;

        // Null or empty input yields null instead of a stream error.
        if (str == null || TextUtils.isEmpty(str)) {
            return obj;
        }

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        obj = objectInputStream.readObject();

        return obj;
    }

    /**
     * Fills pluginInput in place and returns it, or a new map when it is null. info.getExtra() is
     * merged after the fixed keys, so an extra entry with the same name, e.g. itemName, replaces
     * the value taken from the getter.
     */
    public static HashMap<String, Object> buildGetPTypeMap(HashMap<String, Object> pluginInput, OrangeInfo info) {
        HashMap<String, Object> input = (pluginInput != null) ? pluginInput : new HashMap<String, Object>();

        // 后台的所需参数
        if (info != null) {
            input.put("itemName", info.getGoodsname());
            input.put("itemDesc", info.getGoodsdesc());
            input.put("numeral", info.getPrice());
            input.put("extra", info.getmExtra());

            // 合辑各个SDK的自身所需参数
            input.putAll(info.getExtra());
        }

        // 获取支持的支付方式
        if (!TextUtils.isEmpty(ChannelBaseConfig.getPSupportType())) {
            // Added only when configured, so a blank support type leaves no supportType key.
            input.put("supportType", ChannelBaseConfig.getPSupportType());
        }

        // 增加一些必须的给插件用的参数
        ChannelBaseConfig.appendQueryParameter(input);

        return input;
    }

    /**
     * Adds the chosen PType and the login platType, then delegates to buildGetPTypeMap on the same
     * map. That call merges info.getExtra() afterwards, so an extra entry named PType or platType
     * overrides these.
     */
    public static HashMap<String, Object> buildGetPInfoMap(HashMap<String, Object> pluginInput, OrangeInfo info, int pType) {
        HashMap<String, Object> input = (pluginInput != null) ? pluginInput : new HashMap<String, Object>();

        // 选中pType是必须的, -1 表示未选择
        if (pType != -1) {
            input.put("PType", pType);
        }

        // 获得登录态的相关信息
        input.put("platType", ZGSDKBase.getInstance().getUserInfo().getPlatType());

        return buildGetPTypeMap(input, info);
    }


    /**
     * Splits pRetMsg at its first '{': the text before it is the message prefix and the rest is
     * parsed as JSON. Example: fail{"msg":"x","resultCode":3} gives pRetMsg "failx" and sdkExtra
     * "#3###". With no '{', indexOf returns -1, substring throws, and the outer catch keeps
     * pRetMsg unchanged.
     */
    public static HashMap<String, Object> buildPayResultMap(
            OrangeInfo info, int pType, String serialNum, int pRet, String pRetMsg) {
        HashMap<String, Object> output = new HashMap<String, Object>();
        String msg = pRetMsg;
        JSONObject tmp = null;
        String sdkextra = null;
        try {
            if (!TextUtils.isEmpty(pRetMsg)) {
                msg = pRetMsg.substring(0, pRetMsg.indexOf("{"));
                String tmpmsg = pRetMsg.substring(pRetMsg.indexOf("{"));
                if (!TextUtils.isEmpty(tmpmsg)) {
                    try {
                        tmp = new JSONObject(tmpmsg);
                        if(!TextUtils.isEmpty(tmp.optString("msg"))) {
                            msg = msg + tmp.optString("msg");
                        }else{
                            // JSON without a msg field keeps the whole original message, not just
                            // the prefix.
                            msg = pRetMsg;
                        }
                        sdkextra = buildSdkExtra(tmp);
                    } catch (JSONException e) {
                        // On malformed JSON, msg stays the prefix before '{' and sdkExtra stays
                        // null.
                        ZGLog.w("ala","Exception",e);
                    }
                }
            }
        } catch (Exception e) {
            msg = pRetMsg;
        }
        output.put("PType", String.valueOf(pType));
        output.put("serialNum", serialNum);
        output.put("pRet", String.valueOf(pRet));
        output.put("pRetMsg", msg);

        // 合辑各个SDK的自身所需参数
        if (info != null) {
            // Extras are merged after the fixed keys, so they can replace PType, serialNum, pRet
            // or pRetMsg. sdkExtra is put after them and always wins, even as a null value.
            output.putAll(info.getExtra());
        }
        output.put("sdkExtra", sdkextra);

        try {
            // Second parse of the whole message. It succeeds only when pRetMsg itself is a JSON
            // object; null or any other text leaves tmp null.
            tmp = new JSONObject(pRetMsg);
        } catch (Exception e) {
            tmp = null;
            //not a json string,do nothing
        }
        if (tmp != null) {
            // Third-party code and description are copied only when present and non-empty.
            String thirdCode = tmp.optString("thirdCode");
            if (!TextUtils.isEmpty(thirdCode)) {
                output.put("tPCode", thirdCode);
            }
            String thirdMsg = tmp.optString("thirdMsg");
            if (!TextUtils.isEmpty(thirdMsg)) {
                output.put("tPDesc", thirdMsg);
            }
            // For a pure JSON message, the reported text becomes its msg field, or empty when
            // absent, replacing whatever the first pass produced.
            output.put("pRetMsg", tmp.optString("msg", ""));
        }
        return output;
    }

    /**
     * Joins five fields with '#' in fixed order. Missing strings become empty and a missing
     * resultCode becomes 0, e.g. {"action":"a"} gives "#0###a".
     */
    private static String buildSdkExtra(JSONObject jo) {
        StringBuilder sb = new StringBuilder();
        sb.append(jo.optString("codeTypes") + "#");
        sb.append(jo.optInt("resultCode") + "#");
        sb.append(jo.optString("showDialog") + "#");
        sb.append(jo.optString("reason") + "#");
        sb.append(jo.optString("action"));
        return sb.toString();
    }
}

/*
 * Result object passed to payment callbacks, carrying a message, an optional channel code and
 * channel message, and optional extra JSON. OrangePay uses the extra JSON as the chain message
 * when present, and otherwise serialises the whole object with Gson, where an unset thirdCode
 * appears as 2147483647.
 */
package com.lannoria.channelcore.pay;

import org.json.JSONObject;

public class PayRet {
    private JSONObject extJson;
    private String msg;
    private int thirdCode = Integer.MAX_VALUE; //如果渠道传递的是""的时候,使用Integer的最大值来实例化,getThirdCode此时返回""
    private String thirdMsg;

    public PayRet(String msg) {
        this.msg = msg;
    }

    public PayRet(int thirdCode, String thirdMsg , String msg) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
    }
    /**
     * This two-argument form also copies the channel message into msg, so getMsg and getThirdMsg
     * return the same text.
     */
    public PayRet(int thirdCode, String thirdMsg) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = thirdMsg;
    }


    /**
     * A JSON-only result leaves msg and thirdMsg null and keeps the unset code marker.
     */
    public PayRet(JSONObject extJson) {
        this.extJson = extJson;
    }

    public PayRet(int thirdCode, String thirdMsg , String msg, JSONObject extJson) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
        this.extJson = extJson;
    }

    /**
     * Integer.MAX_VALUE marks "no channel code" and reads as "". For example, PayRet(" serialNum
     * is null") gives "", while PayRet(5, "x") gives "5".
     */
    public String getThirdCode() {
        return thirdCode == Integer.MAX_VALUE?"":String.valueOf(thirdCode);
    }
    @Override
    public String toString() {
        return "LoginRet{" +
                "thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", msg='" + msg + '\'' +
                ", extJson=" + extJson +
                '}';
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public String getMsg() {
        return msg;
    }

    public String getThirdMsg() {
        return thirdMsg;
    }

    public void setExtJson(JSONObject extJson) {
        this.extJson = extJson;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setThirdCode(int thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setThirdMsg(String thirdMsg) {
        this.thirdMsg = thirdMsg;
    }
}

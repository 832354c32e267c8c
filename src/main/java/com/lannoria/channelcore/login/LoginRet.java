/*
 * Result object handed to login callbacks, made of a message, an optional channel code and channel
 * message, and optional extra JSON. thirdCode starts at Integer.MAX_VALUE as the marker for "no
 * channel code", and getThirdCode turns that marker into an empty string.
 */
package com.lannoria.channelcore.login;

import org.json.JSONObject;

public class LoginRet {
    private JSONObject extJson;
    private String msg;
    private int thirdCode = Integer.MAX_VALUE; //渠道错误码,这里约定:如果渠道传递的是""的时候,使用Integer的最大值来实例化,getThirdCode此时返回""
    private String thirdMsg;

    public LoginRet(String msg) {
        this.msg = msg;
    }

    public LoginRet(int thirdCode, String thirdMsg , String msg) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
    }

    public LoginRet(int thirdCode, String thirdMsg , String msg, JSONObject extJson) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
        this.extJson = extJson;
    }

    /**
     * A LoginRet built with only a message returns "", while one built with thirdCode 203 returns
     * "203". A real code equal to Integer.MAX_VALUE would also read as empty.
     */
    public String getThirdCode() {
        return thirdCode == Integer.MAX_VALUE?"":String.valueOf(thirdCode);
    }
    @Override
    public String toString() {
        // The raw int is printed here, so the unset marker shows up as 2147483647.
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

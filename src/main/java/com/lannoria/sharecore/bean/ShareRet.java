/*
 * Outcome passed to IShareListener: a message plus an optional transaction id and optional JSON
 * extras, chosen by constructor overload; fields a shorter overload omits stay null.
 */
package com.lannoria.sharecore.bean;

import org.json.JSONObject;

public class ShareRet {
    private String msg;
    private String transaction;
    private JSONObject ext;
    /**
     * No constructor sets this. ShareManager fills it with the chosen plugin's route name when the
     * adapter reports, so errors raised before a plugin is chosen carry null.
     */
    private String sdkName;

    public ShareRet(String msg) {
        this.msg = msg;
    }

    public ShareRet(String msg, String transaction) {
        this.msg = msg;
        this.transaction = transaction;
    }

    public ShareRet(String msg, String transaction, JSONObject ext) {
        this.msg = msg;
        this.transaction = transaction;
        this.ext = ext;
    }

    public JSONObject getExt() {
        return this.ext;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getTransaction() {
        return this.transaction;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    @Override
    public String toString() {
        return "ShareRet{" +
                "sdkName='" + sdkName + '\'' +
                ", msg='" + msg + '\'' +
                ", transaction='" + transaction + '\'' +
                ", ext=" + ext +
                '}';
    }
}

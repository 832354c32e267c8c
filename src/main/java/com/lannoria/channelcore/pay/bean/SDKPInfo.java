/*
 * Payment info returned when a payment is requested. Gson fills the annotated fields from the
 * response, and getpInfo turns the raw pInfo object into an org.json object on first use. It is
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must keep the same field order, and the parcel carries pInfo as JSON text. Apart
 * from getpInfo, the getters and setters are plain field access.
 */
package com.lannoria.channelcore.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息
 */
public class SDKPInfo implements Parcelable {

    // 序列化的固定请求参数名
    private static final String FIELD_RET = "ret";
    private static final String FIELD_PAYMENT_ID = "serialNum";
    private static final String FIELD_PAY_TYPE = "pType";
    private static final String FIELD_PAY_INFO = "pInfo";
    private static final String FIELD_CONFIRM = "confirm";
    private static final String FIELD_TIPS_TYPE = "tipsType";
    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_PAY_BY_NAME = "payByName";
    private static final String FIELD_ID_VERIFY = "idVerify";    // 是否开启身份证验证功能
    private static final String FIELD_IS_OFFLINE = "isoffline";    // 当前支付渠道是否为离线支付渠道

    @SerializedName(FIELD_RET)
    private int mRet;  // 拉取支付方式的结果

    @SerializedName(FIELD_PAYMENT_ID)
    private String mserialNum;  // 支付号serialNum

    @SerializedName(FIELD_PAY_TYPE)
    private int mPType;  // 支付方式

    /**
     * Raw Gson form of pInfo as parsed from the response; only getpInfo and writeToParcel read it.
     */
    @SerializedName(FIELD_PAY_INFO)
    private JsonObject mpInfo_;  // 支付所需的关键信息

    /**
     * Cached org.json form. Once it is non-null, getpInfo returns this same object, so edits made
     * to the returned object persist.
     */
    private JSONObject mpInfo;
    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;        // 是否二次确认
    @SerializedName(FIELD_TIPS_TYPE)
    private int mTipsType;       // 展示的提示类型  默认0
    @SerializedName(FIELD_PAY_BTN)
    private int mpayBtn; //客户端sdk是否展示充值按钮
    @SerializedName(FIELD_PAY_BY_NAME)
    private String mpayByName; //充值方式别名
    @SerializedName(FIELD_ID_VERIFY)
    private int mIdVerify;//是否开启身份证验证功能
    @SerializedName(FIELD_IS_OFFLINE)
    private int mIsOffline;//当前支付渠道是否为离线支付

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<SDKPInfo> CREATOR = new Parcelable.Creator<SDKPInfo>() {
        @Override
        public SDKPInfo createFromParcel(Parcel in) {
            return new SDKPInfo(in);
        }

        @Override
        public SDKPInfo[] newArray(int size) {
            return new SDKPInfo[size];
        }
    };

    public SDKPInfo() {

    }

    /**
     * Converts mpInfo_ on the first call only; later calls, and calls after setpInfo or a parcel
     * restore, return the cached object. When enc is "base64", payCode is replaced by its decoded
     * bytes read as a String in the default charset, and enc is removed. A non-zero tipsType is
     * copied in as a tipsType key; 0 is left out.
     */
    public JSONObject getpInfo() {
        if (mpInfo == null && mpInfo_ != null) {
            mpInfo = JSONUtils.string2JSON(mpInfo_.toString());

            if (mpInfo != null && "base64".equals(mpInfo.opt("enc"))) {
                try {
                    String newPayCode = new String(Base64Utils.decode(mpInfo.optString("payCode")));
                    mpInfo.put("payCode", newPayCode);
                    mpInfo.remove("enc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (mTipsType != 0) {
                try {
                    mpInfo.put("tipsType", mTipsType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        return mpInfo;
    }

    /**
     * Reads must follow the exact order of writeToParcel. Because mpInfo is set directly here,
     * getpInfo returns it without converting again.
     */
    public SDKPInfo(Parcel parcel) {
        mRet = parcel.readInt();
        mserialNum = parcel.readString();
        mPType = parcel.readInt();
        mpInfo = JSONUtils.string2JSON(parcel.readString());
        mTipsType = parcel.readInt();
        mpayBtn = parcel.readInt();
        mpayByName = parcel.readString();
        mIdVerify = parcel.readInt();
        mIsOffline = parcel.readInt();
        mConfirm = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRet);
        dest.writeString(mserialNum);
        dest.writeInt(mPType);
        // Prefers the converted mpInfo and falls back to the raw mpInfo_ text. It writes null when
        // neither is set. The reader parses this string back with JSONUtils.string2JSON.
        dest.writeString(mpInfo != null ? mpInfo.toString() : mpInfo_ != null ? mpInfo_.toString() : null);
        dest.writeInt(mTipsType);
        dest.writeInt(mpayBtn);
        dest.writeString(mpayByName);
        dest.writeInt(mIdVerify);
        dest.writeInt(mIsOffline);
        // The boolean is written as 1 or 0 and read back as readInt() == 1.
        dest.writeInt(mConfirm ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIdVerify() {
        return mIdVerify;
    }

    public int getIsOffline() {
        return mIsOffline;
    }

    public int getPType() {
        return mPType;
    }

    public int getRet() {
        return mRet;
    }

    public int getTipsType() {
        return mTipsType;
    }

    public int getpayBtn() {
        return mpayBtn;
    }

    public String getpayByName() {
        return mpayByName;
    }

    public String getserialNum() {
        return mserialNum;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public void setConfirm(boolean mConfirm) {
        this.mConfirm = mConfirm;
    }

    public void setIdVerify(int mIdVerify) {
        this.mIdVerify = mIdVerify;
    }

    public void setIsOffline(int mIsOffline) {
        this.mIsOffline = mIsOffline;
    }

    public void setPType(int mPType) {
        this.mPType = mPType;
    }

    public void setRet(int mRet) {
        this.mRet = mRet;
    }

    public void setTipsType(int mTipsType) {
        this.mTipsType = mTipsType;
    }

    /**
     * Replaces the cached form directly, so getpInfo then skips the base64 and tipsType steps for
     * this object.
     */
    public void setpInfo(JSONObject mpInfo) {
        this.mpInfo = mpInfo;
    }

    public void setpayBtn(int mpayBtn) {
        this.mpayBtn = mpayBtn;
    }

    public void setpayByName(String mpayByName) {
        this.mpayByName = mpayByName;
    }

    public void setserialNum(String mserialNum) {
        this.mserialNum = mserialNum;
    }

}

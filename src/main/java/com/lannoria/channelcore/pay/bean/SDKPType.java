/*
 * Payment type record returned when payment types are fetched. Gson fills the annotated fields,
 * and getpInfo packs four of them into a JSON object on demand and caches it. It is Parcelable,
 * and writeToParcel and the Parcel constructor share one field order of eight values.
 */
package com.lannoria.channelcore.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lannoria.www.utils.ZGJsonBuilder;

import org.json.JSONObject;

/**
 * @Description: 支付类型实体
 */

public class SDKPType implements Parcelable {

    // 序列化的固定请求参数名
    private static final String FIELD_RET = "ret";
    /**
     * Response keys Gson matches against. productId, originP, cbUrl and subscribe also serve as
     * the key names in the JSON built by getpInfo.
     */
    private static final String FIELD_SERIAL_NUM = "serialNum";
    private static final String FIELD_P_TYPE = "pType";
    private static final String FIELD_P_PRODUCT_ID = "productId";
    private static final String FIELD_CFG_ID = "cfgId";
    private static final String FIELD_ORIGIN_P = "originP";
    private static final String FIELD_CB_URL = "cbUrl";
    private static final String FIELD_SUB_SCRIBE = "subscribe";

    @SerializedName(FIELD_RET)
    private int mRet;
    
    @SerializedName(FIELD_SERIAL_NUM)
    private String mSerialNum;

    /**
     * Starting value kept when the response has no pType key. Gson builds the object through the
     * no-argument constructor, so this initializer runs.
     */
    @SerializedName(FIELD_P_TYPE)
    private int mPType = 859;

    @SerializedName(FIELD_P_PRODUCT_ID)
    private String mProductID;

    @SerializedName(FIELD_CFG_ID)
    private String mCfgId;

    @SerializedName(FIELD_ORIGIN_P)
    private String mOriginP;

    @SerializedName(FIELD_CB_URL)
    private String mCbUrl;

    @SerializedName(FIELD_SUB_SCRIBE)
    private String mSubScribe;

    public static final Parcelable.Creator<SDKPType> CREATOR =
            new Parcelable.Creator<SDKPType>() {
                @Override
                public SDKPType createFromParcel(Parcel in) {
                    return new SDKPType(in);
                }

                @Override
                public SDKPType[] newArray(int size) {
                    return new SDKPType[size];
                }
            };

    public SDKPType() {

    }

    /**
     * Built once from productId, originP, cbUrl and subscribe; ret, serialNum, pType and cfgId are
     * not included. Setters called later do not update the cached object.
     */
    public JSONObject getpInfo() {
        if (mpInfo == null) {
            mpInfo = new ZGJsonBuilder()
                    .add(FIELD_P_PRODUCT_ID, mProductID)
                    .add(FIELD_ORIGIN_P, mOriginP)
                    .add(FIELD_CB_URL, mCbUrl)
                    .add(FIELD_SUB_SCRIBE, mSubScribe)
                    .build();
        }
        return mpInfo;
    }

    /**
     * Cache filled by getpInfo or replaced through setpInfo.
     */
    private JSONObject mpInfo;

    /**
     * Must read in the same order as writeToParcel. mpInfo is not in the parcel, so getpInfo
     * rebuilds it from the fields read here.
     */
    public SDKPType(Parcel parcel) {
        mRet = parcel.readInt();
        mSerialNum = parcel.readString();
        mPType = parcel.readInt();
        mProductID = parcel.readString();
        mCfgId = parcel.readString();
        mOriginP = parcel.readString();
        mCbUrl = parcel.readString();
        mSubScribe = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor, so a new field must go
        // at the same position in both.
        dest.writeInt(mRet);
        dest.writeString(mSerialNum);
        dest.writeInt(mPType);
        dest.writeString(mProductID);
        dest.writeString(mCfgId);
        dest.writeString(mOriginP);
        dest.writeString(mCbUrl);
        dest.writeString(mSubScribe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCbUrl() {
        return mCbUrl;
    }

    public String getCfgId() {
        return mCfgId;
    }

    public String getOriginP() {
        return mOriginP;
    }

    public int getPType() {
        return mPType;
    }

    public String getProductID() {
        return mProductID;
    }

    public int getRet() {
        return mRet;
    }

    public String getSerialNum() {
        return mSerialNum;
    }

    public String getSubScribe() {
        return mSubScribe;
    }

    public void setCbUrl(String mCbUrl) {
        this.mCbUrl = mCbUrl;
    }

    public void setCfgId(String mCfgId) {
        this.mCfgId = mCfgId;
    }

    public void setOriginP(String mOriginP) {
        this.mOriginP = mOriginP;
    }

    public void setProductID(String mProductID) {
        this.mProductID = mProductID;
    }

    public void setRet(int mRet) {
        this.mRet = mRet;
    }

    public void setSerialNum(String mSerialNum) {
        this.mSerialNum = mSerialNum;
    }

    public void setSubScribe(String mSubScribe) {
        this.mSubScribe = mSubScribe;
    }

    /**
     * Overrides the cache; passing null makes getpInfo rebuild from the current field values on
     * its next call.
     */
    public void setpInfo(JSONObject mpInfo) {
        this.mpInfo = mpInfo;
    }
}

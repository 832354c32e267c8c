/*
 * Share request handed to ShareManager.share: type picks the plugin, and the other fields are
 * content for that plugin. Gson maps each field from the JSON key in its FIELD_ constant.
 * Parcelable support lets an instance cross component boundaries, but the parcel carries only nine
 * of the eleven fields, so the two left out come back null after a round trip.
 */
package com.lannoria.sharecore.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGShareInfo implements Parcelable {

    private static final String FIELD_TITLE = "title";
    /**
     * JSON keys must match these strings exactly as written.
     */
    private static final String FIELD_DESCRPTION = "descrption";
    private static final String FIELD_WAY = "way";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_SCENE = "scene";
    private static final String FIELD_HASH_TAG = "hashtag";
    private static final String FIELD_PATH = "path";
    private static final String FIELD_QUOTE = "quote";
    private static final String FIELD_URL = "url";
    private static final String FIELD_IMAGE_URL = "imageUrl";
    private static final String FIELD_TRANSACTION = "transaction";

    //分享标题
    @SerializedName(value = FIELD_TITLE)
    private String mTitle;

    //分享说明
    @SerializedName(value = FIELD_DESCRPTION)
    private String mDescrption;

    @SerializedName(value = FIELD_WAY)
    private int mWay;

    //分享途径
    @SerializedName(value = FIELD_TYPE)
    private String mType;

    @SerializedName(value = FIELD_SCENE)
    private int mScene;

    @SerializedName(value = FIELD_HASH_TAG)
    private String mHashTag;

    @SerializedName(value = FIELD_PATH)
    private String mPath;

    @SerializedName(value = FIELD_QUOTE)
    private String mQuote;

    @SerializedName(value = FIELD_URL)
    private String mUrl;

    @SerializedName(value = FIELD_IMAGE_URL)
    private String mImageUrl;


    /**
     * Gson can create instances through this constructor; every field starts as null or 0.
     */
    public ZGShareInfo() {

    }

    @SerializedName(value = FIELD_TRANSACTION)
    private String mTransaction;

    /**
     * Reads must follow writeToParcel's order exactly: String, String, int, String, int, then four
     * Strings; adding a field to only one side shifts every later read.
     */
    public ZGShareInfo(Parcel in) {
        mTitle = in.readString();
        mDescrption = in.readString();
        mWay = in.readInt();
        mType = in.readString();
        mScene = in.readInt();
        mPath = in.readString();
        mUrl = in.readString();
        mImageUrl = in.readString();
        mTransaction = in.readString();
    }

    /**
     * Parcelable requires a public static field named CREATOR; the platform uses it to rebuild
     * single instances and arrays from a parcel.
     */
    public static final Creator<ZGShareInfo> CREATOR = new Creator<ZGShareInfo>() {
        @Override
        public ZGShareInfo createFromParcel(Parcel in) {
            return new ZGShareInfo(in);
        }

        @Override
        public ZGShareInfo[] newArray(int size) {
            return new ZGShareInfo[size];
        }
    };

    public String getDescrption() {
        return mDescrption;
    }

    public String getHashTag() {
        return mHashTag;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getPath() {
        return mPath;
    }

    public String getQuote() {
        return mQuote;
    }

    public int getScene() {
        return mScene;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTransaction() {
        return mTransaction;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWay() {
        return mWay;
    }

    public void setDescrption(String descrption) {
        mDescrption = descrption;
    }

    public void setHashTag(String hashTag) {
        mHashTag = hashTag;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setQuote(String quote) {
        mQuote = quote;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTransaction(String transaction) {
        mTransaction = transaction;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setWay(int way) {
        mWay = way;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor; mHashTag and mQuote are not
        // written.
        dest.writeString(mTitle);
        dest.writeString(mDescrption);
        dest.writeInt(mWay);
        dest.writeString(mType);
        dest.writeInt(mScene);
        dest.writeString(mPath);
        dest.writeString(mUrl);
        dest.writeString(mImageUrl);
        dest.writeString(mTransaction);
    }

}

/*
 * Holds one user account record that Gson fills from JSON using the @SerializedName keys and that
 * Android passes between components as a Parcelable. The Parcel constructor and writeToParcel form
 * a pair and must keep the same field order, and CREATOR uses that constructor to rebuild
 * instances. The getters and setters read and store the fields directly, with no checks or
 * conversion.
 */
package com.lannoria.www.zgsdk.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGUserInfo implements Parcelable {

    /**
     * The initializer gives 0 both for instances built with the no-argument constructor and for
     * JSON without this key, because Gson calls that constructor before it sets any fields.
     */
    @SerializedName("regStatus")
    private int regStatus = 0;
    @SerializedName("key")
    private String mKey;
    @SerializedName("accountName")
    private String mAccountName;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("username")
    private String mUsername;
    @SerializedName("nickName")
    private String mNickName;
    /**
     * As an int, this field reads as 0 when JSON has no "ret" key, which is the same value an
     * explicit 0 gives.
     */
    @SerializedName("ret")
    private int mRet;
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("state")
    private String mState;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("time")
    private String mTime;
    @SerializedName("iconUrl")
    private String mIconUrl;
    @SerializedName("pushToken")
    private String mPushToken;
    @SerializedName("token")
    private String mToken;
    /**
     * This is an int like mRet, so a missing "platType" key reads as 0, while the missing String
     * fields read as null.
     */
    @SerializedName("platType")
    private int mPlatType;
    @SerializedName("expireTime")
    private String mExpireTime;
    @SerializedName("signkey")
    private String mSignKey;
    @SerializedName("priCode")
    private String mPriCode;

    /**
     * These constants repeat the serialized key strings one to one; FIELD_DEVICE_TOKEN holds
     * "pushToken", the key of mPushToken. A key that is renamed has to change in both the
     * annotation and the constant to keep them equal.
     */
    private static final String FIELD_REG_STATUES = "regStatus";
    private static final String FIELD_KEY = "key";
    private static final String FIELD_ACCOUNT_NAME = "accountName";
    private static final String FIELD_ICON = "icon";
    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_USERNAME = "username";
    private static final String FIELD_NICK_NAME = "nickName";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_MSG = "msg";
    private static final String FIELD_STATE = "state";
    private static final String FIELD_PASSWORD = "password";
    private static final String FIELD_TIME = "time";
    private static final String FIELD_ICON_URL = "iconUrl";
    private static final String FIELD_DEVICE_TOKEN = "pushToken";
    private static final String FIELD_TOKEN = "token";
    private static final String FIELD_PLAT_TYPE = "platType";
    private static final String FIELD_EXPIRE_TIME = "expireTime";
    private static final String FIELD_SIGN_KEY = "signkey";
    private static final String FIELD_PRI_CODE = "priCode";

    /**
     * Reads values in the exact order writeToParcel writes them, and a Parcel carries no field
     * names. If one side gains, drops or moves a field, every later value shifts into the wrong
     * field or is read as the wrong type.
     */
    public ZGUserInfo(Parcel in) {

        mKey = in.readString();
        mAccountName = in.readString();
        mIcon = in.readString();
        mUserId = in.readString();
        mUsername = in.readString();
        mNickName = in.readString();
        mRet = in.readInt();
        mMsg = in.readString();
        mState = in.readString();
        mPassword = in.readString();
        mTime = in.readString();
        mIconUrl = in.readString();
        mPushToken = in.readString();
        mToken = in.readString();
        mPlatType = in.readInt();
        mExpireTime = in.readString();
        mSignKey = in.readString();

        // regStatus sits between signkey and priCode in the stream, not in the place where it is
        // declared, and writeToParcel keeps the same position.
        regStatus = in.readInt();

        mPriCode = in.readString();
    }

    /**
     * Leaves regStatus at 0, the two other ints at 0 and every String null until the setters or
     * Gson fill them.
     */
    public ZGUserInfo() {
    }

    /**
     * The flags argument has no effect, and null Strings pass through, because writeString accepts
     * null and readString gives it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mKey);
        dest.writeString(mAccountName);
        dest.writeString(mIcon);
        dest.writeString(mUserId);
        dest.writeString(mUsername);
        dest.writeString(mNickName);
        dest.writeInt(mRet);
        dest.writeString(mMsg);
        dest.writeString(mState);
        dest.writeString(mPassword);
        dest.writeString(mTime);
        dest.writeString(mIconUrl);
        dest.writeString(mPushToken);
        dest.writeString(mToken);
        dest.writeInt(mPlatType);
        dest.writeString(mExpireTime);
        dest.writeString(mSignKey);

        // This position must match the readInt in the Parcel constructor, which comes after the
        // signkey string and before the priCode string.
        dest.writeInt(regStatus);

        dest.writeString(mPriCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and ints, with no file descriptors.
        return 0;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getKey() {
        return mKey;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getPlatType() {
        return mPlatType;
    }

    public String getPriCode() {
        return mPriCode;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public int getRegStatus() {
        return regStatus;
    }

    public int getRet() {
        return mRet;
    }

    public String getSignKey() {
        return mSignKey;
    }

    public String getState() {
        return mState;
    }

    public String getTime() {
        return mTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    public void setExpireTime(String expireTime) {
        this.mExpireTime = expireTime;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPlatType(int platType) {
        this.mPlatType = platType;
    }

    public void setPriCode(String priCode) {
        this.mPriCode = priCode;
    }

    public void setPushToken(String pushToken) {
        this.mPushToken = pushToken;
    }

    public void setRegStatus(int regStatus) {
        this.regStatus = regStatus;
    }

    public void setRet(int ret) {
        this.mRet = ret;
    }

    public void setSignKey(String signKey) {
        this.mSignKey = signKey;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild objects, and newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<ZGUserInfo> CREATOR = new Creator<ZGUserInfo>() {
        @Override
        public ZGUserInfo createFromParcel(Parcel in) {
            return new ZGUserInfo(in);
        }

        @Override
        public ZGUserInfo[] newArray(int size) {
            return new ZGUserInfo[size];
        }
    };
}

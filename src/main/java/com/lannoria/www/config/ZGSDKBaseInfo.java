/*
 * Gson target for the JSON that ZGBaseConfig.initConfig reads from build_app.properties. Each
 * field is bound to a JSON key through @SerializedName, so renaming a Java field does not change
 * the key it reads, but editing an annotation string does. Getters expose the parsed values to
 * ZGBaseConfig and DeviceWrapper, and setters let code override them after parsing.
 */
package com.lannoria.www.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Keep a no-argument constructor. Without one, Gson allocates instances without running field
 * initializers, and the defaults of autoDismissDialog, mSdkSkinStyle and rA would be lost.
 */
public class ZGSDKBaseInfo {

    // 下面的配置来自build_app.properties
    @SerializedName("app_id")
    private String appId;

    @SerializedName("game_type")
    private String gameType;

    @SerializedName("host")
    private String host;

    @SerializedName("ip_backup")
    private String ipBackup;

    @SerializedName("ht_backup")
    private String htBackup;

    @SerializedName("report_host")
    private String reportHost;

    @SerializedName("upload_host")
    private String uploadHost;

    /**
     * channel, sub_channel and third_level_channel are joined with dots by
     * ZGBaseConfig.getChannel; the third part is added only when it is non-empty.
     */
    @SerializedName("channel")
    private String channel;

    @SerializedName("sub_channel")
    private String subChannel;

    @SerializedName("third_level_channel")
    private String thirdLevelChannel;

    @SerializedName("market_type")
    private String marketType;

    @SerializedName("package_type")
    private String packageType;

    @SerializedName("orientation")
    private String orientation;

    @SerializedName("atv")
    private String atv;

    /**
     * DeviceWrapper compares this with "tv" exactly and case-sensitively, so "TV", an empty string
     * or a missing key all select the phone implementation.
     */
    @SerializedName("device_type")
    private String mDeviceType;    // 设备类型，有phone和tv两种，如果不传入，phone为默认

    @SerializedName("so_type")
    private String soType;

    @SerializedName("sdk_default")
    private String mSdkDefault;

    /**
     * Integer keys such as this one are 0 when absent from the file.
     */
    @SerializedName("app_type")
    private int mAppType;

    @SerializedName("loading_skin")
    private int mLoadingSkin;

    @SerializedName("hide_welcome_tips")
    private String hideWelcomeTips;

    /**
     * Stays true unless the file sets auto_dismiss_dialog to false, because Gson only overwrites
     * fields whose keys are present.
     */
    @SerializedName("auto_dismiss_dialog")
    private boolean autoDismissDialog = true;

    @SerializedName("allow_many_login")
    private boolean allowManyLogin = false;

    /**
     * The default style 1 applies when sdk_skin_style is missing.
     */
    @SerializedName("sdk_skin_style")
    private int mSdkSkinStyle = 1;

    /**
     * Read through getRegion. ZGBaseConfig.isOversea treats every value except exactly "CN" as
     * overseas, so a file without rA counts as domestic.
     */
    @SerializedName("rA")
    private String rA = "CN";//区域

    @SerializedName("lannoria_privacy_protocol_url")
    private String lannoriaPrivacyProtocolUrl;

    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("sdk_ignore_privacy")
    private boolean sdkIgnorePrivacy=false;

    /**
     * Reads the package type from the instance held by ZGBaseConfig, not from this object, so it
     * needs initConfig to have run and gives the same answer on every instance. The emptiness
     * check guards the equals call against a null package type; only an exact "OIR" returns true.
     */
    public boolean hasOIR() {
        return !TextUtils.isEmpty(ZGBaseConfig.getBaseInfo().getPackageType()) &&
                ZGBaseConfig.getBaseInfo().getPackageType().equals("OIR");
    }

    public String getAppId() {
        return appId;
    }


    public int getAppType() {
        return mAppType;
    }

    public String getAtv() {
        return atv;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getGameType() {
        return gameType;
    }

    public String getHideWelcomeTips() {
        return hideWelcomeTips;
    }

    public String getHost() {
        return host;
    }

    public String getHtBackup() {
        return htBackup;
    }

    public String getIpBackup() {
        return ipBackup;
    }

    public int getLoadingSkin() {
        return mLoadingSkin;
    }

    public String getMarketType() {
        return marketType;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getReportHost() {
        return reportHost;
    }

    public String getSdkDefault() {
        return mSdkDefault;
    }

    public int getSdkSkinStyle() {
        return mSdkSkinStyle;
    }

    public String getSoType() {
        return soType;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getThirdLevelChannel() {
        return thirdLevelChannel;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public String getLannoriaPrivacyProtocolUrl() {
        return lannoriaPrivacyProtocolUrl;
    }

    public String getRegion() {
        return rA;
    }

    public boolean isAllowManyLogin() {
        return allowManyLogin;
    }

    public boolean isAutoDismissDialog() {
        return autoDismissDialog;
    }

    public boolean isSdkIgnorePrivacy() {
        return sdkIgnorePrivacy;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(int appType) {
        mAppType = appType;
    }

    public void setAtv(String atv) {
        this.atv = atv;
    }

    public void setAutoDismissDialog(boolean autoDismissDialog) {
        this.autoDismissDialog = autoDismissDialog;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setHideWelcomeTips(String hideWelcomeTips) {
        this.hideWelcomeTips = hideWelcomeTips;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setHtBackup(String htBackup) {
        this.htBackup = htBackup;
    }

    public void setIpBackup(String ipBackup) {
        this.ipBackup = ipBackup;
    }

    public void setLoadingSkin(int loadingSkin) {
        mLoadingSkin = loadingSkin;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setReportHost(String reportHost) {
        this.reportHost = reportHost;
    }

    public void setSdkDefault(String sdkDefault) {
        mSdkDefault = sdkDefault;
    }

    public void setSdkSkinStyle(int mSdkSkinStyle) {
        this.mSdkSkinStyle = mSdkSkinStyle;
    }

    public void setSoType(String soType) {
        this.soType = soType;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setThirdLevelChannel(String thirdLevelChannel) {
        this.thirdLevelChannel = thirdLevelChannel;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public void setLannoriaPrivacyProtocolUrl(String lannoriaPrivacyProtocolUrl) {
        this.lannoriaPrivacyProtocolUrl = lannoriaPrivacyProtocolUrl;
    }
}

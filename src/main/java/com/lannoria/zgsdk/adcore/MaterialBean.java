/*
 * Holds one ad's material as public fields and turns it into three outputs: a JSON object, a
 * '#'-separated report line and a '==='-separated report line. Both report lines write the fields
 * in the same fixed order. Every field starts non-null (empty text, "0" for imageMode, 0 for the
 * two ints), and the serializers rely on that, since the getters and setters only pass values
 * straight through.
 */
package com.lannoria.zgsdk.adcore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据类
 */

public class MaterialBean {
    public String ad_id = "";          //广告组的唯一标识
    public String appName = "";        //应用名称
    public String desc = "";           //描述
    /**
     * Has no getter or setter, so it is read or written only through the public field; all three
     * serializers include it.
     */
    public String downloadUrl = "";    //应用下载地址
    public String endCardUrl = "";     //落地页地址
    public String iconUrl = "";        //图标地址
    public String imageMode = "0";       //广告素材模式
    public String imageUrl = "";       //广告图片地址
    public String landingPageUrl = ""; //落地页地址
    public String packageName = "";    //应用包名
    public String title = "";          //广告标题
    public String videoUrl = "";       //视频地址
    public String targetUrl = "";    //跳转地址
    public String marketUrl = "";    //应用市场地址
    public int ecpm = 0;               //上报的ecpm
    public int unionAdsId = 0;         //广告平台id

    public String getAd_id() {
        return ad_id;
    }

    public String getAppName() {
        return appName;
    }

    public String getDesc() {
        return desc;
    }

    public int getEcpm() {
        return ecpm;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageMode() {
        return imageMode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getUnionAdsId() {
        return unionAdsId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Setters store the value as given. A null in an address field later makes URLEncoder.encode
     * throw NullPointerException in both report builders, and a null desc does the same in
     * buildSecondReportData.
     */
    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setEndCardUrl(String endCardUrl) {
        this.endCardUrl = endCardUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageMode(String imageMode) {
        this.imageMode = imageMode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnionAdsId(int unionAdsId) {
        this.unionAdsId = unionAdsId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    
    /**
     * 构建json对象
     */
    public JSONObject toJsonObj() {
        // Keys match the field names, so a reader can map the object back one to one; putting a
        // null value removes the key instead of storing it.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ad_id", ad_id);
            obj.put("appName", appName);
            obj.put("desc", desc);
            obj.put("downloadUrl", downloadUrl);
            obj.put("endCardUrl", endCardUrl);
            obj.put("iconUrl", iconUrl);
            obj.put("imageMode", imageMode);
            obj.put("imageUrl", imageUrl);
            obj.put("landingPageUrl", landingPageUrl);
            obj.put("packageName", packageName);
            obj.put("title", title);
            obj.put("videoUrl", videoUrl);
            obj.put("targetUrl", targetUrl);
            obj.put("marketUrl", marketUrl);
            obj.put("ecpm", ecpm);
            obj.put("unionAdsId", unionAdsId);
        } catch (JSONException e) {
            // On failure the object is still returned, holding only the keys put before the error.
            e.printStackTrace();
        }
        return obj;
    }

    //上报数据，字段以 # 分隔，地址类字段做 URL 编码
    public String buildReportData() {
        // Sixteen fields each end with '#', then one more '#' is added, so the line ends in "##".
        // With every field at its default, the line is ######0########0#0##.
        StringBuilder builder = new StringBuilder();

        try {
            builder.append(this.ad_id).append("#");
            builder.append(this.appName).append("#");
            builder.append(this.desc).append("#");
            // Address fields are URL-encoded in UTF-8, which turns any '#' into %23, so they
            // cannot break the split; for example a b?c#d becomes a+b%3Fc%23d. Text fields such as
            // appName, desc and title are appended raw.
            builder.append(URLEncoder.encode(this.downloadUrl, "UTF-8")).append("#");
            builder.append(URLEncoder.encode(this.endCardUrl, "UTF-8")).append("#");
            builder.append(URLEncoder.encode(this.iconUrl, "UTF-8")).append("#");
            builder.append(this.imageMode).append("#");
            builder.append(URLEncoder.encode(this.imageUrl, "UTF-8")).append("#");
            builder.append(URLEncoder.encode(this.landingPageUrl, "UTF-8")).append("#");
            builder.append(this.packageName).append("#");
            builder.append(this.title).append("#");
            builder.append(URLEncoder.encode(this.videoUrl, "UTF-8")).append("#");
            builder.append(URLEncoder.encode(this.targetUrl, "UTF-8")).append("#");
            builder.append(URLEncoder.encode(this.marketUrl, "UTF-8")).append("#");
            builder.append(this.ecpm).append("#");
            builder.append(this.unionAdsId).append("#");
            builder.append("#");
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the partial line built so far is returned.
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * Uses the same field order as buildReportData but joins with "===", adds no trailing
     * separator, and cleans desc first.
     */
    public String buildSecondReportData() {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(this.ad_id).append("===");
            builder.append(this.appName).append("===");
            // "\\n" in source is the two characters backslash and n, not a newline, so a desc
            // holding the text a\nb becomes ab while a real line break is kept.
            builder.append(this.desc.replace("\\n", "")).append("===");
            builder.append(URLEncoder.encode(this.downloadUrl, "UTF-8")).append("===");
            builder.append(URLEncoder.encode(this.endCardUrl, "UTF-8")).append("===");
            builder.append(URLEncoder.encode(this.iconUrl, "UTF-8")).append("===");
            builder.append(this.imageMode).append("===");
            builder.append(URLEncoder.encode(this.imageUrl, "UTF-8")).append("===");
            builder.append(URLEncoder.encode(this.landingPageUrl, "UTF-8")).append("===");
            builder.append(this.packageName).append("===");
            builder.append(this.title).append("===");
            builder.append(URLEncoder.encode(this.videoUrl, "UTF-8")).append("===");
            builder.append(URLEncoder.encode(this.targetUrl, "UTF-8")).append("===");
            builder.append(URLEncoder.encode(this.marketUrl, "UTF-8")).append("===");
            builder.append(this.ecpm).append("===");
            // The last field has no separator after it. URL encoding turns '=' into %3D, so only
            // the raw text fields could add extra "===" parts.
            builder.append(this.unionAdsId);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return builder.toString();

    }
}

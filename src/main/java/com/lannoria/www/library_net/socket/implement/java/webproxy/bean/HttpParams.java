/*
 * Carries the fields sent with a proxied HTTP request (ids, versions, network and device details,
 * a key and a time value) plus an open list of extra key-value pairs, and serializes them to an
 * IoBuffer. write emits every field in a fixed sequence of strings and ints, then the pair count
 * as a short, then each pair as a nested bean; read consumes exactly that sequence. A field added
 * or moved must change both methods at the same position, or every later field decodes from the
 * wrong bytes.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * http请求参数
 */
public class HttpParams extends Bean {

    private String appId;  // 应用id
    private int gameId;  // 游戏id
    private String channel; // 渠道号
    private int userId; // 用户id
    private String apkVersion; // apk的版本号
    private String sdkVersion;  // SDK的版本号
    private String gameVersion; // 游戏的版本号
    private String deviceId;   // 设备id
    private String network;     // 网络类型
    private String networkSubtype;  // 网络子类型
    private String device;      //设备号
    private String osInfo; // 操作系统信息
    private String mfr;  // 手机制造商
    private String dpi; // 屏幕密度
    private String pushToken; // 推送token
    private String key;  // key
    private int time; // 时间
    /**
     * Serialized as an int between time and supportType.
     */
    private int eId;
    /**
     * Serialized as the last string, just before the key-value count.
     */
    private String supportType;
    /**
     * Starts as an empty list so write can call size() directly; it must be non-null when write
     * runs, and read appends to it rather than replacing it.
     */
    private List<KeyValue> kvs = new ArrayList<KeyValue>();

    public String getApkVersion() {
        return this.apkVersion;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getDevice() {
        return this.device;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDpi() {
        return this.dpi;
    }

    public int getGameId() {
        return this.gameId;
    }

    public String getGameVersion() {
        return this.gameVersion;
    }

    public String getKey() {
        return this.key;
    }

    public List<KeyValue> getKvs() {
        return this.kvs;
    }

    public String getMfr() {
        return this.mfr;
    }

    public String getNetwork() {
        return this.network;
    }

    public String getNetworkSubtype() {
        return this.networkSubtype;
    }

    public String getOsInfo() {
        return this.osInfo;
    }

    public String getPushToken() {
        return this.pushToken;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getSupportType() {
        return this.supportType;
    }

    public int getTime() {
        return this.time;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The caller's list is stored by reference, so later changes to it show up in the next write;
     * passing null breaks a later write.
     */
    public void setKvs(List<KeyValue> kvs) {
        this.kvs = kvs;
    }

    public void setMfr(String mfr) {
        this.mfr = mfr;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int geteId() {
        return eId;
    }

    public void seteId(int eId) {
        this.eId = eId;
    }

    @Override
    public boolean write(IoBuffer buffer) {
        // This order is the wire format: appId, gameId, channel, userId, then twelve strings from
        // apkVersion to key, time and eId as ints, supportType, and finally the pairs.
        writeString(buffer, this.appId);
        writeInt(buffer, this.gameId);
        writeString(buffer, this.channel);
        writeInt(buffer, this.userId);
        writeString(buffer, this.apkVersion);
        writeString(buffer, this.sdkVersion);
        writeString(buffer, this.gameVersion);
        writeString(buffer, this.deviceId);
        writeString(buffer, this.network);
        writeString(buffer, this.networkSubtype);
        writeString(buffer, this.device);
        writeString(buffer, this.osInfo);
        writeString(buffer, this.mfr);
        writeString(buffer, this.dpi);
        writeString(buffer, this.pushToken);
        writeString(buffer, this.key);
        writeInt(buffer, this.time);
        writeInt(buffer, this.eId);
        writeString(buffer, this.supportType);
        // The count comes first so read knows how many nested KeyValue beans follow; an empty list
        // writes 0 and nothing after it.
        int k = this.kvs.size();
        writeShort(buffer, k);
        for (KeyValue item : this.kvs) {
            writeBean(buffer, item);
        }

        return true;
    }

    @Override
    public boolean read(IoBuffer buffer) {
        // Must mirror write field for field; reading an int where a string was written would shift
        // every later field.
        this.appId = readString(buffer);
        this.gameId = readInt(buffer);
        this.channel = readString(buffer);
        this.userId = readInt(buffer);
        this.apkVersion = readString(buffer);
        this.sdkVersion = readString(buffer);
        this.gameVersion = readString(buffer);
        this.deviceId = readString(buffer);
        this.network = readString(buffer);
        this.networkSubtype = readString(buffer);
        this.device = readString(buffer);
        this.osInfo = readString(buffer);
        this.mfr = readString(buffer);
        this.dpi = readString(buffer);
        this.pushToken = readString(buffer);
        this.key = readString(buffer);
        this.time = readInt(buffer);
        this.eId = readInt(buffer);
        this.supportType = readString(buffer);

        // Read as a signed short; zero or a negative value skips the loop, so no pairs are added.
        int k = readShort(buffer);
        for (int i = 0; i < k; i++) {
            // Appends to the current list: if it already held 2 pairs and 3 are decoded, it ends
            // with 5, so decode into a fresh instance.
            this.kvs.add((KeyValue) readBean(buffer, KeyValue.class));
        }
        return true;
    }
}

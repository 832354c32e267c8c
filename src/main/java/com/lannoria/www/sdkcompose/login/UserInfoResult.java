/*
 * Holds one user's login result as plain fields, filled through setters and read through getters,
 * with no validation or derived values.
 */
package com.lannoria.www.sdkcompose.login;

public class UserInfoResult {

    private String userId;
    private String token;
    private String iconUrl;
    private String nickName;
    private String msg;
    private String time;
    /**
     * ret stays 0 until setRet is called, and every String field stays null until it is set.
     */
    private int ret;
    private String regStatus;
    /**
     * The boolean field is named isCache, so its getter is isCache() and its setter is setCache;
     * it stays false unless set.
     */
    private boolean isCache;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRegStatus() {
        return regStatus;
    }

    public int getRet() {
        return ret;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRegStatus(String regStatus) {
        this.regStatus = regStatus;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Holds the data for one launch-timing report. It carries five text fields, three durations, and
 * the moment the bean was built. Each constructor stamps currentTime from System.currentTimeMillis
 * once. Every LaunchTimeManager method then reads that same value, both for its duration
 * subtractions and for its stored step timestamp.
 */
package com.lannoria.www.report.launch.bean;

/**
 * 启动/登录耗时
 **/
public class LaunchBean {

    private String loginType;
    private String errorCode;
    private String errorMsg;
    private String thirdErrorCode;
    private String thirdErrorMsg;
    /**
     * Set by LaunchTimeManager to the milliseconds since launch. It stays 0 unless a setter
     * assigns it.
     */
    private long firstStepTime;
    /**
     * Set to the milliseconds since the splash step. It is 0 for the launch and splash reports.
     */
    private long splashStepTime;
    /**
     * Set to the milliseconds since the step that preceded this one.
     */
    private long previousTime;
    private long currentTime;

    /**
     * Only the timestamp is set, and the text fields start as null.
     */
    public LaunchBean() {
        this.currentTime = System.currentTimeMillis();
    }

    /**
     * Takes the text fields directly but still stamps the current time. The durations default to
     * 0.
     */
    public LaunchBean(String loginType, String errorCode, String errorMsg, String thirdErrorCode, String thirdErrorMsg) {
        this.loginType = loginType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.thirdErrorCode = thirdErrorCode;
        this.thirdErrorMsg = thirdErrorMsg;
        this.currentTime = System.currentTimeMillis();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getFirstStepTime() {
        return firstStepTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public long getSplashStepTime() {
        return splashStepTime;
    }

    public String getThirdErrorCode() {
        return thirdErrorCode;
    }

    public String getThirdErrorMsg() {
        return thirdErrorMsg;
    }

    /**
     * Changing this after the durations were set does not update them, because the durations were
     * computed from the earlier value.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFirstStepTime(long firstStepTime) {
        this.firstStepTime = firstStepTime;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    public void setSplashStepTime(long splashStepTime) {
        this.splashStepTime = splashStepTime;
    }

    public void setThirdErrorCode(String thirdErrorCode) {
        this.thirdErrorCode = thirdErrorCode;
    }

    public void setThirdErrorMsg(String thirdErrorMsg) {
        this.thirdErrorMsg = thirdErrorMsg;
    }
}

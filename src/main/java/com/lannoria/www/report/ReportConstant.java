/*
 * Holds the delimiter and the numeric ids that are passed as event and sub-event ids in reports.
 * Every id of four or five digits begins with the digits of a shorter id here, as START_APP 5001
 * after START_APP_SET 5 and OG_LOGIN_EVENT_ID 23009 after OG_EVENT_ID 23.
 */
package com.lannoria.www.report;

public class ReportConstant {
    /**
     * ReportManager uses "#" between sub-event ids in its disable-list string, but it splits with
     * its own regex and not with this constant.
     */
    public static final String SDK_DELIMITER = "#";
    public static final int START_APP_SET = 5;
    public static final int DATE_COLLECT_SET = 2;
    public static final int TEST_URL_TIME_REPORT = 34008;
    public static final int THIRD_BEHAVIOR = 5033;
    public static final int GAME_COMMON_REPORT = 15;
    public static final int GAME_COMMON_REPORT_DOWNLOAD = 15001;
    public static final int AD_REPORT = 14;
    public static final int CUSTOM_SCENE = 39003;
    public static final int HTTP_REPORT_STUFF = 34;
    public static final int OTHER_EVENT_REPORT = 39;
    public static final int LAUNCH_PARAMS = 2008;//称为launch状态

    public static final int START_APP = 5001;
    public static final int LOGIN_ACTIVITY = 5002;
    public static final int GAME_ACTIVITY = 5003;
    public static final int SDK_INIT = 5005;

    public static final int SDK_INIT_SUCCESS = 5006;
    public static final int SDK_INIT_FAILED = 5007;
    public static final int REQUEST_LOGIN = 5008;
    public static final int LOGIN_SUCCESS = 5009;
    public static final int LOGIN_FAILED = 5010;
    public static final int LOGIN_CANCEL = 5050;
    public static final int GAME_LOGIN_REQ = 5053;
    public static final int GAME_LOGIN_END = 5054;

    /**
     * Ids of the 23 family start here; ids of the 40 family follow.
     */
    public static final int OG_EVENT_ID = 23;
    public static final int OG_CUSTOM_EVENT_ID = 23005;
    public static final int OG_HEART_BEAT_EVENT_ID = 23007;
    public static final int OG_REGISTER_EVENT_ID = 23008;
    public static final int OG_LOGIN_EVENT_ID = 23009;
    public static final int OG_P_EVENT_ID = 23010;

    public static final int CUSTOMER_SERVICE_EVENT_REPORT = 40;
    public static final int CUSTOMER_SERVICE_TYPE = 40001;

    /**
     * These two share the leading 39 with OTHER_EVENT_REPORT and CUSTOM_SCENE.
     */
    public static final int GOOGLE_COMMENT_RESULT = 39005;
    public static final int GOOGLE_VERIFY_ATTEMPT = 39006;

}

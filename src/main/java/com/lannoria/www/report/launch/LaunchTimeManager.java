/*
 * Reports the timing of each startup and login step, one report per call, in a fixed order:
 * launch, splash, game activity, SDK init start and end, SDK login request and end, then game
 * login request and end. Each method creates a LaunchBean, stores the bean's timestamp in its own
 * static field, and computes durations against the fields written by earlier steps. These static
 * fields are the only state shared between calls, so the order of calls matters. The bean is
 * flattened by buildLaunch into a '#'-joined string and passed to report, which sends it under the
 * START_APP_SET event with a step-specific sub-event.
 */
package com.lannoria.www.report.launch;

import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.report.launch.bean.LaunchBean;
import com.lannoria.www.utils.ReportUtils;
import com.melrevo.utils.Joiner;
import com.melrevo.utils.ThreadUtils;

/**
 * 启动各阶段耗时上报
 **/
public class LaunchTimeManager {

    /**
     * Set only by launch(). It is the base for every later step's first-step time. If launch()
     * never ran, it stays 0, and every firstStepTime becomes the full epoch millisecond value.
     */
    public static long launchTime;
    public static long splashTime;
    public static long gameActivityTime;
    public static long initStartTime;
    public static long initEndTime;
    public static long loginReqTime;
    public static long loginEndTime;
    public static long gameLoginReqTime;
    public static long gameLoginEndTime;

    /**
     * 应用启动上报
     **/
    public static void launch() {
        LaunchBean bean = new LaunchBean();
        // No durations are set here, so all three duration fields report as 0.
        launchTime = bean.getCurrentTime();
        report(ReportConstant.START_APP_SET, ReportConstant.START_APP, buildLaunch(bean));
    }

    /**
     * 闪屏页加载显示上报
     **/
    public static void splash() {
        LaunchBean bean = new LaunchBean();
        splashTime = bean.getCurrentTime();
        // For example, if launch ran at 1000 and splash runs at 1600, the first-step time and the
        // previous time are both 600. The splash-step time is fixed at 0 because this is the
        // splash step itself.
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        bean.setSplashStepTime(0);
        bean.setPreviousTime(bean.getCurrentTime() - launchTime);
        report(ReportConstant.START_APP_SET, ReportConstant.LOGIN_ACTIVITY, buildLaunch(bean));
    }

    /**
     * 游戏 Activity 启动上报
     **/
    public static void gameActivity() {
        LaunchBean bean = new LaunchBean();
        gameActivityTime = bean.getCurrentTime();
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        // Continuing the example, with gameActivity at 2100: the first-step time is 1100, and the
        // splash-step and previous times are both 500, because the step before this one is splash.
        bean.setSplashStepTime(bean.getCurrentTime() - splashTime);
        bean.setPreviousTime(bean.getCurrentTime() - splashTime);
        report(ReportConstant.START_APP_SET, ReportConstant.GAME_ACTIVITY, buildLaunch(bean));
    }

    /**
     * Sdk 初始化开始上报
     **/
    public static void initStart(String type) {
        LaunchBean bean = new LaunchBean();
        initStartTime = bean.getCurrentTime();
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        bean.setSplashStepTime(bean.getCurrentTime() - splashTime);
        // Measured from gameActivityTime, so gameActivity() must run before this call for the
        // value to be a step duration.
        bean.setPreviousTime(bean.getCurrentTime() - gameActivityTime);
        bean.setLoginType(type);
        report(ReportConstant.START_APP_SET, ReportConstant.SDK_INIT, buildLaunch(bean));
    }

    /**
     * Sdk 初始化结束上报
     **/
    public static void initEnd(String type, int errorCode, String msg) {
        LaunchBean bean = new LaunchBean();
        initEndTime = bean.getCurrentTime();
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        bean.setSplashStepTime(bean.getCurrentTime() - splashTime);
        bean.setPreviousTime(bean.getCurrentTime() - initStartTime);
        bean.setLoginType(type);
        bean.setErrorCode(String.valueOf(errorCode));
        bean.setErrorMsg(msg);

        // An errorCode of exactly 1 means success. Every other value, including 0, is reported as
        // SDK_INIT_FAILED.
        int INIT_STATUS_SUCCESS = 1;

        if (INIT_STATUS_SUCCESS == errorCode) {
            //初始化成功上报
            report(ReportConstant.START_APP_SET, ReportConstant.SDK_INIT_SUCCESS, buildLaunch(bean));
        } else {
            //初始化失败上报
            report(ReportConstant.START_APP_SET, ReportConstant.SDK_INIT_FAILED, buildLaunch(bean));
        }
    }

    /**
     * Sdk 登录请求上报
     **/
    public static void loginReq(String type, int errorCode, String msg, int loginErrorCode, String loginErrorMsg) {
        LaunchBean bean = new LaunchBean();
        loginReqTime = bean.getCurrentTime();
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        bean.setSplashStepTime(bean.getCurrentTime() - splashTime);
        // Measured from the end of SDK init, not its start. The int codes are turned into text
        // with String.valueOf, so they are never null.
        bean.setPreviousTime(bean.getCurrentTime() - initEndTime);
        bean.setLoginType(type);
        bean.setErrorCode(String.valueOf(errorCode));
        bean.setErrorMsg(msg);
        bean.setThirdErrorCode(String.valueOf(loginErrorCode));
        bean.setThirdErrorMsg(loginErrorMsg);
        report(ReportConstant.START_APP_SET, ReportConstant.REQUEST_LOGIN, buildLaunch(bean));
    }

    /**
     * Sdk 登录结束上报
     **/
    public static void loginEnd(int errorCode, String type, String msg, String desc, String loginErrorCode, String loginErrorMsg) {
        LaunchBean bean = new LaunchBean();
        loginEndTime = bean.getCurrentTime();
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        bean.setSplashStepTime(bean.getCurrentTime() - splashTime);
        bean.setPreviousTime(bean.getCurrentTime() - loginReqTime);
        bean.setLoginType(type);
        // The string msg is stored as the error code and desc as the error message. The int
        // errorCode only chooses the sub-event below.
        bean.setErrorCode(msg);
        bean.setErrorMsg(desc);
        bean.setThirdErrorCode(loginErrorCode);
        bean.setThirdErrorMsg(loginErrorMsg);

        // 1 selects LOGIN_SUCCESS, 3 selects LOGIN_CANCEL, and any other value selects
        // LOGIN_FAILED.
        if (errorCode == 1) {
            //登录成功上报
            report(ReportConstant.START_APP_SET, ReportConstant.LOGIN_SUCCESS, buildLaunch(bean));
        } else if (errorCode == 3) {
            report(ReportConstant.START_APP_SET, ReportConstant.LOGIN_CANCEL, buildLaunch(bean));
        } else {
            //登录失败上报
            report(ReportConstant.START_APP_SET, ReportConstant.LOGIN_FAILED, buildLaunch(bean));
        }
    }

    /**
     * 游戏登录请求上报
     **/
    public static void gameReq() {
        LaunchBean bean = new LaunchBean();
        gameLoginReqTime = bean.getCurrentTime();
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        bean.setSplashStepTime(bean.getCurrentTime() - splashTime);
        // Measured from the end of the SDK login. The login type and error fields are left unset.
        bean.setPreviousTime(bean.getCurrentTime() - loginEndTime);
        report(ReportConstant.START_APP_SET, ReportConstant.GAME_LOGIN_REQ, buildLaunch(bean));
    }

    /**
     * 游戏登录结束上报
     **/
    public static void gameEnd(String errorCode, String msg) {
        LaunchBean bean = new LaunchBean();
        gameLoginEndTime = bean.getCurrentTime();
        bean.setFirstStepTime(bean.getCurrentTime() - launchTime);
        bean.setSplashStepTime(bean.getCurrentTime() - splashTime);
        // Measured from gameReq(). The errorCode is passed through as a string without conversion.
        bean.setPreviousTime(bean.getCurrentTime() - gameLoginReqTime);
        bean.setErrorCode(errorCode);
        bean.setErrorMsg(msg);
        report(ReportConstant.START_APP_SET, ReportConstant.GAME_LOGIN_END, buildLaunch(bean));
    }


    /**
     * The values are captured as final so the anonymous Runnable can pass them to ReportManager.
     * The actual send is handed to ThreadUtils.executeRunnable and does not happen directly in the
     * caller's statement.
     */
    private static void report(final int event, final int subEvent, final String data) {
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().eventReport(event, subEvent, data);
            }
        });
    }


    /**
     * Produces nine '#'-separated fields in a fixed order: login type, error code, error message,
     * third-party error code, third-party error message, first-step time, previous time,
     * splash-step time, and current time. Each field goes through ReportUtils.fixMsg. Unset long
     * fields appear as "0", and unset strings are passed to fixMsg as null.
     */
    private static String buildLaunch(LaunchBean bean) {
        return join(
                ReportUtils.fixMsg(bean.getLoginType()),
                ReportUtils.fixMsg(bean.getErrorCode()),
                ReportUtils.fixMsg(bean.getErrorMsg()),
                ReportUtils.fixMsg(bean.getThirdErrorCode()),
                ReportUtils.fixMsg(bean.getThirdErrorMsg()),
                ReportUtils.fixMsg(String.valueOf(bean.getFirstStepTime())),
                ReportUtils.fixMsg(String.valueOf(bean.getPreviousTime())),
                ReportUtils.fixMsg(String.valueOf(bean.getSplashStepTime())),
                ReportUtils.fixMsg(String.valueOf(bean.getCurrentTime()))
        );
    }

    private static String join(Object... parts) {
        return Joiner.on("#").join(parts);
    }
}

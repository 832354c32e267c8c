/*
 * Maps numeric action codes to Java handlers, and sends actions and strings back to the game
 * engine. The static block fills array once, at class load, with one MethodWrapper per code, each
 * naming a method in DeviceEX, AdsEX, PlatEX or ChannelEX. getMethod returns that wrapper, and the
 * wrapper's invoke runs the handler. onAction and onOrange go the other way, handing a code or
 * string to the engine that EngineConfig holds. Two codes have constants but no entry,
 * ON_ANALYTICS_EVENT and GET_ENVIRONMENT, so getMethod logs and returns null for them.
 */
package com.lannoria.game.enginejni;

import android.util.Log;

import com.lannoria.game.enginejni.impl.AdsEX;
import com.lannoria.game.enginejni.impl.ChannelEX;
import com.lannoria.game.enginejni.impl.DeviceEX;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.Map;

public class JNIDefine {
    /**
     * Codes are matched by value only, and each value in this class is distinct. array relies on
     * that, since a second put with the same key would replace the first wrapper.
     */
    public static final int DISPLAY_AD = 136;
    public static final int CHECK_AD_STATE = 135;
    public static final int GAME_REPORT = 1125;
    public static final int REMOVE_AD = 143;
    public static final int REGISTER_AD_EVENT = 172;
    public static final int GET_AD_INFO = 159;

    public static final int GOTO_BROWSERS = 12;
    public static final int SHOW_TOAST = 4;
    public static final int EXIT_GAME = 6;
    public static final int GET_FORMAT_TIME = 7;
    public static final int GET_TIME = 8;
    public static final int GET_OS_VERSION = 20;
    public static final int GET_DISPLAY_METRICS = 21;
    public static final int IS_WIFI_CONNECTED = 22;
    public static final int SET_PRIMARY_CLIP = 1;

    public static final int GET_DEVICE_ID = 10;

    public static final int GET_COMMON_URL_PARAMS = 59;

    public static final int HANDLE_EXIT = 71;

    public static final int SEND_GAME_SHARE = 78;

    public static final int GUIDE_USER_COMMENT = 123;

    public static final int JUMP_GOOGLE_PLAY = 1115;

    public static final int SHOW_CUSTOMER_SERVICE_PAGE = 126;

    public static final int MODIFY_USER_INFORMATION = 1133;



    public static final int GET_CHANNEL = 11;

    public static final int IS_CONNECTED = 13;

    public static final int GET_APK_VERSION = 9;

    public static final int GET_GAME_VERSION = 40;

    public static final int NEW_LOGIN = 88;
    public static final int NEW_S_ACCOUNT = 89;
    public static final int LOGOUT = 112;

    public static final int REPORT_GAME_DATA_NEW = 70;
    public static final int REPORT_CLIENT_PAY = 77;

    public static final int CUSTOM_ERROR_STACK_REPORT = 408;
    public static final int GAME_HTTP_REQUEST = 410;
    public static final int USER_ACCOUNT_CANCELLATION = 409;


    public static final int GET_DISPLAY_LANGUAGE = 36;
    public static final int GET_NETWORK_TYPE_NAME = 37;

    public static final int IS_MUSIC_DISABLED = 18;

    public static final int SET_SCREEN_ON = 81;

    public static final int GET_DOWNLOAD_DIR = 132;

    public static final int GET_APK_AREA = 1140;
    public static final int GET_INVITE_PARAMS = 1139;
    public static final int GET_WINDOW_SAFE_SPACE = 1143;
    public static final int GET_APP_WINDOW_SIZE = 1144;
    public static final int GET_PRIVACY_POLICY_STATE = 1136;
    public static final int SET_PRIVACY_STATE = 1127;
    public static final int DISMISS_LOADING_DIALOG = 1123;

    public static final int GET_VERSION_NAME = 101;
    public static final int GET_SDK_VERSION = 102;

    public static final int BIND_THIRD_UID = 140;
    public static final int CHECK_BIND_STATE = 141;

    public static final int CHANGE_ORIENTATION = 124;

    public static final int GET_USER_INFO = 27;

    public static final int SHOW_WIFI_NET_SETTING = 137;
    public static final int GET_BATTERY_LEVEL = 148;

    public static final int GET_LOGIN_SDK_NAME = 152;

    public static final int SHOW_LONG_TOAST = 155;

    public static final int GET_DIP = 157;

    public static final int SCREEN_SHAPE_NEW = 166;

    /**
     * No entry is put for this code, so getMethod(23) returns null after logging it as deprecated.
     */
    public static final int ON_ANALYTICS_EVENT = 23;

    public static final int GAME_BUSINESS_REPORT = 187;

    public static final int CHANGE_GAME_VERSION = 128;

    /**
     * The only negative action code; it is registered like the rest, to PlatEX.pushMsgNotifyGame.
     */
    public static final int PUSH_MSG_NOTIFY_GAME = -5;


    public static final int REQ_PERMISSION_STATUS = 1153;

    public static final int SHOW_AUTHORIZE_CODE = 1164;
    public static final int GET_AUTHORIZE_CODE = 1166;

    public static final int SHOW_USER_PRIVACY_PROTOCOL = 188;
    /**
     * Both privacy protocol codes, 188 and 1803, are routed to the same PlatEX method, each
     * through its own wrapper.
     */
    public static final int SHOW_USER_PRIVACY_PROTOCOL_NEW = 1803;
    public static final int GET_USER_PRIVACY_PROTOCOL = 1807;

    public static final int JUDGE_SETTINGS_PERMISSION = 1150;

    public static final int GET_PUSH_STATUS = 1151;
    public static final int SHOW_PUSH_DIALOG = 1152;

    public static final int GET_FACEBOOK_FRIEND_LIST = 1113;

    public static final int INVITE_FB_FRIENDS = 1118;

    public static final int IS_TOKEN_EXPIRE = 1119;

    public static final int SHOW_THIRD_APP = 1121;

    public static final int UNZIP_FILE = 1117;

    public static final int GET_PRODUCT_INFO = 1137;

    public static final int GET_DEVICE_MEMORY = 84;

    /**
     * Also unregistered: getMethod(1162) returns null.
     */
    public static final int GET_ENVIRONMENT = 1162;

    public static final int GET_DEVICE_NAME = 100;
    public static final int GET_PACKAGE_NAME = 103;

    public static final int STORAGE_AVAILABLE_BYTES = 104;


    /**
     * MethodWrapper.invoke leaves GET_SIGNALSTRENGTH_INFO out of all its logs, but leaves
     * GET_BATTERY_LEVEL out of its call log only.
     */
    public static final int GET_SIGNALSTRENGTH_INFO = 133;

    public static final int DOMAIN_LIST = 142;

    public static final int GET_SUPPORT_ACCOUNT_S = 121;


    /**
     * Filled only by the static block below and read through getMethod. Each wrapper caches its
     * Method after the first successful lookup, so one instance per code is reused for the life of
     * the process. Codes run from -5 to 1807 with wide gaps, which a map keyed by code handles
     * without empty slots.
     */
    public static Map<Integer, MethodWrapper> array = new HashMap<>();

    static {

        // Each handler named here is looked up later by MethodWrapper as a public method taking
        // (Context, String). A misspelt name or wrong signature is not caught here; it surfaces
        // only when invoke runs, where it yields an empty string.
        array.put(GET_DEVICE_ID, new MethodWrapper(DeviceEX.class, "getDeviceId"));
        array.put(CHECK_AD_STATE, new MethodWrapper(AdsEX.class, "checkAdState"));
        array.put(DISPLAY_AD, new MethodWrapper(AdsEX.class, "displayAd"));
        array.put(REMOVE_AD, new MethodWrapper(AdsEX.class, "removeAd"));
        array.put(REGISTER_AD_EVENT, new MethodWrapper(AdsEX.class, "registerAdEvent"));
        // The five AdsEX codes, 135, 136, 143, 159 and 172, are registered together and are served
        // only by AdsEX.
        array.put(GET_AD_INFO, new MethodWrapper(AdsEX.class, "getAdInfo"));


        array.put(GET_OS_VERSION, new MethodWrapper(DeviceEX.class, "getOSVersion"));
        array.put(GET_DEVICE_MEMORY, new MethodWrapper(DeviceEX.class, "getDeviceMemory"));
        array.put(GET_DEVICE_NAME, new MethodWrapper(DeviceEX.class, "getDeviceName"));
        array.put(GET_DISPLAY_METRICS, new MethodWrapper(DeviceEX.class, "getDisplayMetrics"));
        // Which class serves a code is fixed only by these entries. For example, GET_PACKAGE_NAME
        // (103) goes to PlatEX while its neighbours here go to DeviceEX.
        array.put(GET_PACKAGE_NAME, new MethodWrapper(PlatEX.class, "getPackageName"));
        array.put(STORAGE_AVAILABLE_BYTES, new MethodWrapper(DeviceEX.class, "getStorageAvailableBytes"));
        array.put(GET_TIME, new MethodWrapper(DeviceEX.class, "getTime"));
        array.put(GET_FORMAT_TIME, new MethodWrapper(DeviceEX.class, "getFormatTime"));

        array.put(GET_DISPLAY_LANGUAGE, new MethodWrapper(DeviceEX.class, "getDisplayLanguage"));
        array.put(GOTO_BROWSERS, new MethodWrapper(PlatEX.class, "gotoBrowser"));
        array.put(IS_CONNECTED, new MethodWrapper(DeviceEX.class, "isConnected"));
        array.put(IS_WIFI_CONNECTED, new MethodWrapper(DeviceEX.class, "isWifiConnected"));
        array.put(GET_NETWORK_TYPE_NAME, new MethodWrapper(DeviceEX.class, "getNetworkTypeName"));


        // SHOW_TOAST (4) goes to DeviceEX.showToast, while SHOW_LONG_TOAST (155) goes to
        // PlatEX.showLongToast, so the two toast codes are served by different classes.
        array.put(SHOW_TOAST, new MethodWrapper(DeviceEX.class, "showToast"));
        array.put(SET_PRIMARY_CLIP, new MethodWrapper(DeviceEX.class, "setPrimaryClip"));

        array.put(GET_CHANNEL, new MethodWrapper(ChannelEX.class, "getChannel"));
        array.put(GET_APK_VERSION, new MethodWrapper(DeviceEX.class, "getApkVersion"));

        array.put(GET_GAME_VERSION, new MethodWrapper(PlatEX.class, "getGameVersion"));

        array.put(NEW_LOGIN, new MethodWrapper(ChannelEX.class, "newLogin"));
        // The handler name "newsAccount" is passed as written and must match the ChannelEX method
        // exactly, since reflective lookup compares names case by case.
        array.put(NEW_S_ACCOUNT, new MethodWrapper(ChannelEX.class, "newsAccount"));
        array.put(LOGOUT, new MethodWrapper(ChannelEX.class, "logout"));

        array.put(REPORT_GAME_DATA_NEW, new MethodWrapper(PlatEX.class, "reportGameDataNew"));
        array.put(REPORT_CLIENT_PAY, new MethodWrapper(ChannelEX.class, "reportClientPay"));

        array.put(GET_COMMON_URL_PARAMS, new MethodWrapper(PlatEX.class, "getCommonUrlParams"));

        array.put(HANDLE_EXIT, new MethodWrapper(PlatEX.class, "handleExit"));
        // HANDLE_EXIT (71) and EXIT_GAME (6) map to two different PlatEX methods, not to one
        // shared handler.
        array.put(EXIT_GAME, new MethodWrapper(PlatEX.class, "exitGame"));

        array.put(IS_MUSIC_DISABLED, new MethodWrapper(PlatEX.class, "isMusicDisabled"));
        array.put(SET_SCREEN_ON, new MethodWrapper(DeviceEX.class, "setScreenOn"));

        array.put(GET_DOWNLOAD_DIR, new MethodWrapper(PlatEX.class, "getDownloadDir"));


        array.put(GET_VERSION_NAME, new MethodWrapper(DeviceEX.class, "getApkVersionName"));
        array.put(GET_SDK_VERSION, new MethodWrapper(PlatEX.class, "getSdkVersion"));

        array.put(CHANGE_ORIENTATION, new MethodWrapper(DeviceEX.class, "changeOrientation"));

        array.put(SHOW_CUSTOMER_SERVICE_PAGE, new MethodWrapper(PlatEX.class, "showCustomerServicePage"));

        array.put(CHANGE_GAME_VERSION, new MethodWrapper(PlatEX.class, "changeGameVersion"));

        array.put(GET_SIGNALSTRENGTH_INFO, new MethodWrapper(DeviceEX.class, "getSignalStrengthInfo"));

        array.put(SHOW_WIFI_NET_SETTING, new MethodWrapper(DeviceEX.class, "showWifiNetSetting"));

        array.put(GET_BATTERY_LEVEL, new MethodWrapper(DeviceEX.class, "getBatteryLevel"));

        array.put(GET_LOGIN_SDK_NAME, new MethodWrapper(ChannelEX.class, "getLoginSdkName"));

        array.put(SHOW_LONG_TOAST, new MethodWrapper(PlatEX.class, "showLongToast"));

        array.put(GET_DIP, new MethodWrapper(PlatEX.class, "getDip"));

        array.put(SCREEN_SHAPE_NEW, new MethodWrapper(DeviceEX.class, "getScreenShape"));

        array.put(GAME_BUSINESS_REPORT, new MethodWrapper(PlatEX.class, "gameBusinessReport"));

        array.put(USER_ACCOUNT_CANCELLATION, new MethodWrapper(ChannelEX.class, "userAccountCancellation"));

        array.put(GAME_HTTP_REQUEST, new MethodWrapper(PlatEX.class, "gameHttpRequest"));

        array.put(DISMISS_LOADING_DIALOG, new MethodWrapper(PlatEX.class, "dismissOriginalLoadingDialog"));

        array.put(SET_PRIVACY_STATE, new MethodWrapper(PlatEX.class, "setPrivacyState"));

        array.put(GET_PRIVACY_POLICY_STATE, new MethodWrapper(PlatEX.class, "getPrivacyPolicyState"));

        array.put(GET_WINDOW_SAFE_SPACE, new MethodWrapper(PlatEX.class, "getWindowSafeSpace"));
        array.put(GET_APP_WINDOW_SIZE, new MethodWrapper(PlatEX.class, "getAppWindowSize"));

        array.put(JUDGE_SETTINGS_PERMISSION, new MethodWrapper(DeviceEX.class, "judgeSettingsPermission"));

        array.put(GET_PUSH_STATUS, new MethodWrapper(PlatEX.class, "getPushStatus"));
        array.put(SHOW_PUSH_DIALOG, new MethodWrapper(PlatEX.class, "showPushDialog"));

        array.put(REQ_PERMISSION_STATUS, new MethodWrapper(PlatEX.class, "reqPermissionStatus"));

        array.put(PUSH_MSG_NOTIFY_GAME, new MethodWrapper(PlatEX.class, "pushMsgNotifyGame"));

        array.put(SHOW_AUTHORIZE_CODE, new MethodWrapper(PlatEX.class, "showAuthorizeCode"));
        array.put(GET_AUTHORIZE_CODE, new MethodWrapper(PlatEX.class, "getAuthorizeCode"));

        array.put(SHOW_USER_PRIVACY_PROTOCOL, new MethodWrapper(PlatEX.class, "showUserPrivacyProtocol"));
        // 1803 shares the handler of 188 but gets its own MethodWrapper, so the Method is looked
        // up and cached separately for each code.
        array.put(SHOW_USER_PRIVACY_PROTOCOL_NEW, new MethodWrapper(PlatEX.class, "showUserPrivacyProtocol"));
        array.put(GET_USER_PRIVACY_PROTOCOL, new MethodWrapper(PlatEX.class, "getUserPrivacyProtocol"));

        array.put(GAME_REPORT, new MethodWrapper(PlatEX.class, "reportFromGame"));

        array.put(GET_APK_AREA, new MethodWrapper(PlatEX.class, "getApkExtensionArea"));

        array.put(GET_PRODUCT_INFO, new MethodWrapper(ChannelEX.class, "getProductInfo"));

        array.put(JUMP_GOOGLE_PLAY, new MethodWrapper(PlatEX.class, "jumpToGooglePlayAppStore"));

        array.put(GET_USER_INFO, new MethodWrapper(PlatEX.class, "getUserInfo"));

        array.put(GUIDE_USER_COMMENT, new MethodWrapper(PlatEX.class, "guideUserComment"));

        array.put(SEND_GAME_SHARE, new MethodWrapper(PlatEX.class, "sendGameShare"));
        array.put(SHOW_THIRD_APP, new MethodWrapper(PlatEX.class, "goToThirdApp"));
        array.put(GET_FACEBOOK_FRIEND_LIST, new MethodWrapper(PlatEX.class, "getFBFriendList"));
        array.put(INVITE_FB_FRIENDS, new MethodWrapper(PlatEX.class, "inviteFbFriends"));
        array.put(IS_TOKEN_EXPIRE, new MethodWrapper(PlatEX.class, "isFbAccessTokenExpired"));

        array.put(GET_INVITE_PARAMS, new MethodWrapper(PlatEX.class, "getInviteParams"));
        array.put(MODIFY_USER_INFORMATION, new MethodWrapper(ChannelEX.class, "modifyUserInfo"));

        array.put(CHECK_BIND_STATE, new MethodWrapper(PlatEX.class, "checkBindState"));
        array.put(BIND_THIRD_UID, new MethodWrapper(PlatEX.class, "startBind"));
        array.put(DOMAIN_LIST, new MethodWrapper(PlatEX.class, "getDomainList"));

        array.put(UNZIP_FILE, new MethodWrapper(PlatEX.class, "unzipFile"));
        array.put(CUSTOM_ERROR_STACK_REPORT, new MethodWrapper(PlatEX.class, "customErrorStackReport"));

        // A new code needs both a constant above and a put here, or getMethod will return null for
        // it.
        array.put(GET_SUPPORT_ACCOUNT_S, new MethodWrapper(ChannelEX.class, "getSupportAccountS"));
    }

    /**
     * A null return means no handler is registered, and callers must check for it before calling
     * invoke. The log treats every unknown code as deprecated; for example, getMethod(23) logs
     * "action 23 is Deprecated".
     */
    public static MethodWrapper getMethod(int action) {
        MethodWrapper methodWrapper = array.get(action);
        if (methodWrapper == null) {
            // 处理废弃的接口问题
            ZGLog.i("ACTION", "action " + action + " is Deprecated");
        }
        return methodWrapper;
    }

    /**
     * Passes a code and string from Java to the engine. getGameEngine is called twice, and each
     * call logs its own error when no GameSDKJava is set. Unlike JNIEvent.onEvent, this path does
     * not wait for EngineConfig.CanNotify.
     */
    public static void onAction(int action, String content) {
        if (EngineConfig.getGameEngine() != null) {
            EngineConfig.getGameEngine().engineAction(action, content);
        } else {
            Log.e("ACTION", "game engine is null");
        }
    }

    /**
     * Same forwarding as onAction, but to engineOrange, and it carries only the content string.
     */
    public static void onOrange(String content) {
        if (EngineConfig.getGameEngine() != null) {
            EngineConfig.getGameEngine().engineOrange(content);
        } else {
            Log.e("ACTION", "game engine is null");
        }
    }

}

/*
 * Defines event codes for calls from Java into the game engine and forwards them through the
 * engine held by EngineConfig. onEvent delivers only after EngineConfig.CanNotify becomes true,
 * which MethodWrapper.invoke sets on its first call. Events raised before the engine has called
 * any handler are therefore dropped after a log line. onLoginBack and onOrangeBack need only a set
 * engine.
 */
package com.lannoria.game.enginejni;

import android.util.Log;

public class JNIEvent {
    /**
     * onPayBack and onLoginBack are negative, unlike every other key here. The field onLoginBack
     * shares its name with the method below, which Java keeps apart.
     */
    public static final int onPayBack = -999;
    public static final int onLoginBack = -998;

    public static final int AVATAR_STORAGE_PATH = 108;
    public static final int ON_GAME_PROTOCOL = 103;
    public static final int ON_JSP_PROTOCOL = 123;
    public static final int ON_PAY_CANCEL_BROKEN = 104;
    public static final int ON_LOGIN_BACK = 131;
    public static final int ON_SHARE_NOTIFY = 121;

    public static final int PAUSE_NOTIFY = 2005;
    public static final int RESUME_NOTIFY = 2004;
    public static final int HOME_BACK_NOTIFY = 2006;
    public static final int HOME_LEAVE_NOTIFY = 2007;

    public static final int REMOTE_PUSH_MSG_DELIVER = 2025;

    public static final int AD_HAS_READY_EVENT = 145;

    public static final int AD_SHOW_RESULT_EVENT = 146;

    public static final int ON_SIGNALSTRENGTH_CALLBACK = 144;

    public static final int CHECK_BIND_STATE_EVENT = 148;
    public static final int BIND_THIRD_UID_EVENT = 147;

    public static final int SEND_INVITE_PARAMS = 2024;

    public static final int RESULT_UNZIP_FILE = 2023;

    public static final int RESULT_QUERY_PRODUCT_INFO = 2042;

    public static final int RESULT_MODIFY_USER_INFORMATION = 2038;

    public static final int NOTIFY_AD_CACHE = 2039;

    public static final int RESOLUTION_CHANGE_WHILE_AOCC = 157;

    public static final int RESULT_FOR_GAME_REPORT = 2029;

    public static final int GET_INVITE_FACEBOOK_FRIEND = 2030;
    public static final int SEND_FACEBOOK_TOKEN_STATUS = 2027;

    public static final int NOTIFY_ORIENTATION_CHANGE = 2031;

    public static final int GET_FACEBOOK_FRIEND_LIST_RESULT = 2020;

    public static final int GAME_HTTP_REQUEST_RESULT = 2032;

    public static final int REQ_PERMISSION_STATUS_RET = 2053;


    /**
     * Sent with state 0 by the splash screen's cancellation callback.
     */
    public static final int NOTIFY_PRIVACY_AGREEMENT_DIALOG_RESULT = 2041;

    /**
     * Both conditions must hold. The log prints CanNotify, so a drop caused by the flag with an
     * engine present can be told from one with no engine.
     */
    public static void onEvent(int key, String args) {
        if (EngineConfig.getGameEngine() != null && EngineConfig.CanNotify) {
            EngineConfig.getGameEngine().engineOnEvent(key,args);
        } else {
            Log.i("event", "game engine is null：" + EngineConfig.CanNotify);
        }
    }

    public static void onLoginBack(int state, String channelInfo) {
        if (EngineConfig.getGameEngine() != null) {
            EngineConfig.getGameEngine().onLoginBack(state,channelInfo);
        } else {
            Log.i("event", "game engine is null");
        }
    }

    public static void onOrangeBack(int state, String backInfo) {
        if (EngineConfig.getGameEngine() != null) {
            EngineConfig.getGameEngine().onOrangeBack(state, backInfo);
        } else {
            Log.i("event", "game engine is null");
        }
    }
}

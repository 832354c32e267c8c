/*
 * Declares the string keys that identify notification events. As interface fields, every constant
 * is implicitly public, static and final. The spellings mix camelCase and snake_case, so any code
 * comparing these keys must use the exact string.
 */
package com.lannoria.zrouter_api;

/**
 * 通知事件枚举
 */
public interface EventType{
    /**
     * zgsdk初始化成功
     */
    String ZGSDK_INIT = "ZGSDK_init";

    /**
     * 游戏事件
     */
    String ON_GAME_EVENT = "onGameEvent";
    /**
     * Key for the game data event, a separate string from ON_GAME_EVENT above.
     */
    String ON_GAME_DATA = "onGameData";

    /**
     * 游戏中心状态修改事件
     */
    String ON_GAME_CENTER_STATE_CHANGE = "on_game_center_state_change";

    /**
     * 取消loading dialog回调
     */
    String ON_DISMISS_LOADING_DIALOG = "onDismissLoadingDialog";

    /**
     * 同意用户协议事件
     */
    String ON_ACCEPT_PRIVACY_PROTOCOL = "onAcceptPrivacyProtocol";

    /**
     * 获取facebook profile接口调用结果事件
     */
    String ON_GET_FACEBOOK_PROFILE_RESULT = "onGetFacebookProfileResult";

    /**
     * 推送消息解析成功后的事件
     */
    String ON_PUSH_DATA_PARSE_SUCCESS = "onPushDataParseSuccess";

    /**
     * 监控初始化完成事件
     */
    String ON_STATISTIC_INIT_SUCCESS = "on_statistic_init_success";

    /**
     * 新广告加载完成事件
     * */
    String ON_NEW_AD_LOADED = "on_new_ad_loaded";

    /**
     * 用户通过游戏中心自有平台登陆完成后事件
     */
    String ON_USER_LOGIN_PLAT_SUCCESS = "on_user_login_plat_succ";
}

/*
 * Declares integer codes for exposed functions as implicitly static final interface fields; the
 * twelve codes sit in the 400, 700 and 900 ranges and no two share a value.
 */
package com.lannoria.zrouter_api;

/**
 * 暴露的方法定义
 */
public interface FunctionType {
    int IS_FB_TOKEN_EXPIRED = 901;
    int INVITE_FB_FRIEND = 902;
    int GET_FB_FRIEND_LIST = 903;
    int GET_INVITE_PARAMS = 904;

    //视频播放
    int START_VIDEO = 700;

    //自定义错误信息上报
    int CUSTOM_ERROR_STACK_REPORT = 408;

    int GET_PUSH_STATUS = 410;
    int SHOW_PUSH_DIALOG = 411;
    int BIND_REGISTER_ID = 412;

    //获取好评的状态
    int HW_GUIDE_COMMENT = 900;

    //获取GAID
    int GET_GAID = 905;
    //显示帮助面板
    int SHOW_HELP_SHIFT_DIALOG = 906;

}

/*
 * Groups string constants into nested classes for channel names, module groups and share types.
 * Classes nested in an interface are implicitly public and static, so callers reach them directly,
 * as in RouterType.GroupType.AD. GroupType.PUSH is lowercase while the other group names are
 * capitalized, so they must be copied exactly.
 */
package com.lannoria.zrouter_api;

/**
 * 服务对外提供的路由类型
 */
public interface RouterType {
    /**
     * 通道类型
     */
    class NameType {
        public static final String FB_LOGIN = "FACEBOOK_LOGIN";
        public static final String GUEST_LOGIN = "GUEST_LOGIN";
    }

    /**
     * 模块分类
     */
    class GroupType {
        public static final String CHANNEL = "Channel";
        public static final String AD = "Ads";
        public static final String PUSH = "push";
        public static final String FUNC = "Function";
        public static final String ANALYTIC = "Analytic";
        public static final String SHARE = "Share";
    }

    class Function_Type{

    }


    /**
     * 分享类型
     */
    class SHARE_TYPE {
        public static final String FB_SHARE = "fb_share";
        public static final String SYS_SHARE = "sys_share";
        public static final String WA_SHARE = "wa_share";
        public static final String TW_SHARE = "tw_share";
    }
}

/*
 * Holds constant relative request path strings used for channel network calls. The private
 * constructor blocks instantiation, so the paths are only read as static fields.
 */
package com.lannoria.channelcore.service;

/**
 * channel network request
 */

public final class RequestChannelId {
    private RequestChannelId() {
    }
    /**
     * 获取第三方配置
     */
    public static final String INIT_THIRD_SDK = "p/common/getPIConfig";

    /**
     * 通知支付结果
     */
    public static final String NOTIFY_PAY_RESULT = "report/cliectPReport";

    /**
     * 获取支付方式信息
     */
    public static final String GET_PAY_TYPE = "proute/getBanana";

    /**
     * 服务器更新用户信息
     */
    public static final String UPDATE_USER_INFO = "wap/user/upUserInfo";

    /**
     * 注销账号提示
     */
    public static final String GET_CANCELLATION_TIP = "uroute/cancellation/tips";

}

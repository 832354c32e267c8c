/*
 * Integer event id constants grouped by value range: 10000s for account events, 20000s for payment
 * results, 30000s for report sources and 40000 for ad impressions.
 */
package com.lannoria.fecore.function.statistics;

public class StatisticsEvent {
    /** 注册事件 */
    public final static int REGISTER = 10000;
    /** 登录事件 */
    public final static int LOGIN = 10001;
    /** 支付成功事件 */
    public final static int PAY_SUCCEED = 20001;
    /** 支付失败事件 */
    public final static int PAY_FAILED = 20002;
    /** 游戏内上报事件 */
    public final static int GAME_REPORT = 30000;
    /** sdk上报事件 */
    public final static int SDK_REPORT = 30001;
    /** 广告事件 */
    public final static int AD_IMPRESSION = 40000;
}

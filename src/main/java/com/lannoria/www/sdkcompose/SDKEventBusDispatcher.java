/*
 * Connects LiveEventBus events to SDK actions. A host change updates the host settings through
 * NetConfigHelper. A platform login notifies PushManager and reports statistics. Parsed push data
 * is handed to PushManager. registerListener uses observeForever, so the observers are not tied to
 * any lifecycle. Each call adds another set of three new observers, so it must run once, as
 * InitApplication.onCreate does.
 */
package com.lannoria.www.sdkcompose;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.function.push.PushManager;
import com.lannoria.fecore.function.push.RemotePushMsgBean;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.ThreadUtils;

/**
 * 总事件总线管理类
 */
public class SDKEventBusDispatcher {
    public static final String TAG = "sdk_event";

    private final static class InnerClass {
        private final static SDKEventBusDispatcher ins = new SDKEventBusDispatcher();
    }

    private SDKEventBusDispatcher() {

    }

    public static SDKEventBusDispatcher getInstance() {
        return InnerClass.ins;
    }

    /**
     * 注册监听
     */
    public void registerListener() {
        //监听域名变化
        LiveEventBus.get("host_change").observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object host) {
                // The posted value must be a String; null is ignored.
                if (host != null) {
                    NetConfigHelper.getInstance().updateHost((String) host);
                }
            }
        });
        LiveEventBus.get("on_user_login_plat_succ").observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                Log.d(TAG, "平台登录成功：" + data);
                PushManager.getInstance().loginSuccess(ZGSDK.getInstance().getContext());
                //执行统计行为
                ThreadUtils.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loginAnalytics();
                    }
                });

            }
        });

        LiveEventBus.get("onPushDataParseSuccess").observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                Log.d(TAG, "推送接收到的信息：" + o);
                // Payloads of any other type are only logged.
                if (o instanceof RemotePushMsgBean) {
                    PushManager.getInstance().getPushData((RemotePushMsgBean) o);
                }
            }
        });
    }

    private void loginAnalytics() {
        // A registration status of 1 reports REGISTER before LOGIN, so a fresh registration yields
        // two events; any other status yields LOGIN only.
        if (ZGSDKBase.getInstance().getUserInfo().getRegStatus() == 1) {
            StatisticManager.getInstance().eventAchieved(ZGSDK.getInstance().getContext(), StatisticsEvent.REGISTER, null);
        }
        StatisticManager.getInstance().eventAchieved(ZGSDK.getInstance().getContext(), StatisticsEvent.LOGIN, null);
    }
}

/*
 * Runs the SDK modules' start-up inside the two Application callbacks, in a fixed order.
 * attachBaseContext always installs MultiDex first. When ZGEnv.isPx returns true, it then sets up
 * the router and key-value cache and attaches the context to each module. onCreate, which Android
 * calls later, does nothing unless isPx is true; otherwise it starts logging, the event bus,
 * networking, event listeners and each module's application setup. One shared instance comes from
 * a lazily loaded holder class.
 */
package com.lannoria.www.sdkcompose;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.channelcore.ChannelSDK;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.sharecore.ShareSDK;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.trace.TraceManager;
import com.lannoria.www.utils.NetConfigUtils;
import com.lannoria.www.utils.ZGEnv;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.KVCacheUtils;
import com.melrevo.utils.ResUtils;

/**
 * 各SDK模块初始化：建议由启动Application调用，接入SDK时，请勿编辑！！！！
 */
public class InitApplication {

    /**
     * 单例创建
     */
    private final static class InnerClass {
        /**
         * The holder class loads on the first getInstance call, so the instance is created then,
         * once, with no explicit locking.
         */
        private static final InitApplication ins = new InitApplication();
    }

    public static InitApplication getInstance() {
        return InnerClass.ins;
    }

    private InitApplication() {

    }

    /**
     * 各SDK的预初始化：该接口只需要获取 {@link Context}
     */
    public void attachBaseContext(Application application, Context context) {
        // MultiDex is installed before any check, so classes in secondary dex files can load for
        // everything below.
        MultiDex.install(context);
        if (ZGEnv.isPx(context)) {
            ZRouter.getInstance().init(context);
            KVCacheUtils.getInstance().init(context);
            /**
             * 初始化SDK打包好的各个组件
             */
            ZGSDKBase.getInstance().attachBaseContext(context);
            ZGSDKBase.getInstance().attachBaseApplication(application);
            ChannelSDK.getInstance().attachBaseContext(context);
            ShareSDK.getInstance().attachBaseContext(context);
            LifeCycleManager.getInstance().attachBaseContext(context);
            // Report setup runs only in the main process; other processes still get the component
            // attachments around it.
            if (ZGEnv.isMainProcess(context)) {
                ReportManager.getInstance().ReportManagerInit(context);
            }
            FunctionExt.getInstance().attachBaseContext(context);
            // Ad context attachment is also limited to the main process, while AdManager.initApp
            // in onCreate runs in every process that passes isPx.
            if (ZGEnv.isMainProcess(context)) {
                AdManager.getInstance().attachBaseContext(context);
            }
        }
    }

    /**
     * 各SDK的初始化：该接口只需要获取 {@link Application}
     */
    public void onCreate(Application application) {
        if (ZGEnv.isPx(application)) {
            ZGLog.initApp(application);//建议尽量放前面
            LiveEventBus.config()
                    .enableLogger(false)//是否开启打印日志
                    .lifecycleObserverAlwaysActive(true);
            // The region flag is the inverse of the oversea setting: true in the domestic region,
            // false when oversea.
            boolean isCHNRegion = !ZGBaseConfig.isOversea();
            NetworkManager.getInstance().init(application, NetConfigUtils.parseNetHost(application), NetConfigUtils.parseNetIp(application), isCHNRegion);
            // Listeners are registered after LiveEventBus is configured above, so they use that
            // configuration.
            SDKEventBusDispatcher.getInstance().registerListener();
            //资源初始化
            ResUtils.init(application);
            ZGSDKBase.getInstance().initApplication(application);
            // Launch timing, channel and share setup and the id log run only in the main process;
            // the lifecycle, ad, function and trace setup below run in every process.
            if (ZGEnv.isMainProcess(application)) {
                LaunchTimeManager.launch();
                ChannelSDK.getInstance().initApplication(application);
                ShareSDK.getInstance().initApplication(application);
                Log.i("init_id", CUidTools.getLch());
            }
            LifeCycleManager.getInstance().onCreate(application);
            AdManager.getInstance().initApp(application);
            FunctionExt.getInstance().initApp(application);
            ZGActivityLifecycle.init(application);
            TraceManager.register(application);
        }
    }
}

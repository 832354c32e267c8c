/*
 * Resolves an ad implementation by reflection when the class loads and exposes it only through a
 * dynamic proxy, so callers can use the public proxy even when that implementation is absent. A
 * lazily created singleton scans the router's route list in attachBaseContext. It keeps entries in
 * group "Ads" and notes whether one is named "ZGTEST". isEmptyPlugin, getAdsList and
 * hasDebugPlugin report empty or false until that scan runs. It also counts ad shows in shared
 * preferences.
 */
package com.lannoria.zgsdk.adcore;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.zgsdk.aproxy.IAProxy;
import com.lannoria.zgsdk.aproxy.IAProxyHandler;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private static String TAG = "AdManager";

    private static IAProxy realInstance;

    //把主动执行的方法设置成动态代理,instance 是我们思路里的invoke方法
    public static final String proxy = "com.lannoria.aproxy.ATrigger";
    public static IAProxy instance;


    static {
        try {
            Class clazz = Class.forName(proxy);
            Method method = clazz.getMethod("getInstance");
            // For a static getInstance, the receiver argument passed to invoke is ignored.
            realInstance = (IAProxy) method.invoke(clazz);
        } catch (Exception e) {
            ZGLog.i(TAG, "init ad instance fail " + e.getMessage());
        }

        //设置触发器
        IAProxyHandler tr = new IAProxyHandler(realInstance);
        // The proxy is built even when the lookup failed, so instance is never null; the handler
        // then answers with default values.
        instance = (IAProxy) Proxy.newProxyInstance(tr.getClass().getClassLoader(), new Class[]{IAProxy.class}, tr);
    }


    List<RouteMeta> adsList = new ArrayList<>(5);

    //检测调试环境是的参数
    boolean hasDebug = false;


    private AdManager() {

    }

    public static AdManager getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final AdManager ins = new AdManager();
    }

    /**
     * Appends without clearing, so a second call adds each "Ads" entry again and never resets
     * hasDebug.
     */
    public void attachBaseContext(Context context) {

        List<RouteMeta> list = ZRouter.getInstance().getRouteMetaList();
        for (RouteMeta routeMeta : list) {
            if ("Ads".equals(routeMeta.getGroup())) {
                adsList.add(routeMeta);
                if ("ZGTEST".equals(routeMeta.getName())) {
                    hasDebug = true;
                }
            }
        }

        instance.buildAdConfig("");
    }

    public void initApp(Application application) {

        instance.initApp(application);
    }


    public boolean isEmptyPlugin() {
        return adsList.isEmpty();
    }


    /**
     * 记录广告展示的次数
     */
    public void recordShowNum(Context context) {
        ZGLog.i(TAG, "----record");
        SharedPreferences sh = context.getSharedPreferences("ZG_SPLASH_AD_RECORD",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        // This is a read followed by a write: a stored 3 becomes 4, and a missing key counts as 0,
        // so the first call stores 1.
        int splashHasShowNum = sh.getInt("hasShowNum", 0);
        editor.putInt("hasShowNum", splashHasShowNum + 1);
        editor.apply();
    }


    public List<RouteMeta> getAdsList() {
        return adsList;
    }

    public boolean hasDebugPlugin() {
        return hasDebug;
    }


}

package com.lannoria.basic;

import android.os.Bundle;
import android.os.Process;

import com.unity3d.player.UnityPlayerActivity;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.melrevo.log.ZGLog;

/**
 * Each entry point records its first two arguments and callId in the static loginObjs, replacing
 * the previous values, before calling the platform.
 */
public class ZGUnityPlayerActivity extends UnityPlayerActivity {
    /**
     * Holds the last call's [gameObject, callback, callId]. Null until the first call, and shared
     * by all instances.
     */
    public static String[] loginObjs;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LannoRiaPlatformUnity.mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The process ends here, so code after super.onDestroy() in a subclass does not run.
        Process.killProcess(Process.myPid());
    }

    public void login(String gameObject, String callback, long callId) {
        ZGLog.i("ACTION", "login:" + gameObject + callback + callId);
        loginObjs = new String[]{gameObject, callback, String.valueOf(callId)};
        LannoRiaPlatformUnity.login(this);
    }

    public void sAccount(String gameObject, String callback, long callId) {
        ZGLog.i("ACTION", "sAccount:" + gameObject + callback + callId);
        loginObjs = new String[]{gameObject, callback, String.valueOf(callId)};
        LannoRiaPlatformUnity.sAccount(this);
    }

    public void pay(String gameObject, String callback, String payInfo, long callId) {
        ZGLog.i("ACTION", "pay:" + gameObject + callback + payInfo + callId);
        // payInfo is passed on but not kept in loginObjs.
        loginObjs = new String[]{gameObject, callback, String.valueOf(callId)};
        LannoRiaPlatformUnity.pay(payInfo);
    }

    public String action(String gameObject, String callback, int code, String json, long callId) {
        ZGLog.i("ACTION", "Action:" + gameObject + callback + code + json + callId);
        loginObjs = new String[]{gameObject, callback, String.valueOf(callId)};
        // The platform's result is logged and returned unchanged.
        String action = LannoRiaPlatformUnity.action(code, json);
        ZGLog.i("ACTION", "Action " + code + " return " + action);
        return action;
    }
}

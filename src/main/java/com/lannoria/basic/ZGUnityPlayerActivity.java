package com.lannoria.basic;

import android.os.Bundle;
import android.os.Process;

import com.unity3d.player.UnityPlayerActivity;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.melrevo.log.ZGLog;

/**
 * Each entry point records its first two arguments and j in the static loginObjs, replacing the
 * previous values, before calling the platform.
 */
public class ZGUnityPlayerActivity extends UnityPlayerActivity {
    /**
     * Holds the last call's [str, str2, j]. Null until the first call, and shared by all
     * instances.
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

    public void login(String str, String str2, long j) {
        ZGLog.i("ACTION", "login:" + str + str2 + j);
        loginObjs = new String[]{str, str2, String.valueOf(j)};
        LannoRiaPlatformUnity.login(this);
    }

    public void sAccount(String str, String str2, long j) {
        ZGLog.i("ACTION", "sAccount:" + str + str2 + j);
        loginObjs = new String[]{str, str2, String.valueOf(j)};
        LannoRiaPlatformUnity.sAccount(this);
    }

    public void pay(String str, String str2, String str3, long j) {
        ZGLog.i("ACTION", "pay:" + str + str2 + str3 + j);
        // str3 is the pay payload. It is passed on but not kept in loginObjs.
        loginObjs = new String[]{str, str2, String.valueOf(j)};
        LannoRiaPlatformUnity.pay(str3);
    }

    public String action(String str, String str2, int i, String str3, long j) {
        ZGLog.i("ACTION", "Action:" + str + str2 + i + str3 + j);
        loginObjs = new String[]{str, str2, String.valueOf(j)};
        // The platform's result is logged and returned unchanged.
        String action = LannoRiaPlatformUnity.action(i, str3);
        ZGLog.i("ACTION", "Action " + i + " return " + action);
        return action;
    }
}

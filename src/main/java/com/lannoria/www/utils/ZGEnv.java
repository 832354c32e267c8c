/*
 * Works out once per process whether the current process name equals the package name, and caches
 * the answer in static flags. Both public methods trigger that first check and then read the
 * cached flags.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.util.Log;

import com.melrevo.utils.AndroidUtils;

public class ZGEnv {
    private static boolean isMainProcess;
    private static boolean isPx;

    private static boolean isInit;

    private static void getMyProcess(Context context){
        // The check runs only on the first call, and the flags stay fixed after that.
        if(!isInit){
            isMainProcess = false;
            isPx = false;
            int pid = android.os.Process.myPid();
            String processName = AndroidUtils.getProcessName(context, pid);
            String pkgName = AndroidUtils.getPackageName(context);
            Log.i("process", "processName:"+processName);
            // If the process name cannot be found, both flags stay false.
            if(processName!=null){
                if(processName.equals(pkgName)){
                    isMainProcess = true;
                }
                // Uses the same condition as the check above, so isPx always equals isMainProcess.
                if(processName.equals(pkgName)){
                    isPx = true;
                }
            }
            isInit = true;
        }
    }

    public static boolean isMainProcess(Context context){
        getMyProcess(context);
        return isMainProcess;
    }

    public static boolean isPx(Context context){
        getMyProcess(context);
        return isPx;
    }
}

/*
 * Counts activity resumes, pauses and stops across the process to tell whether the app is in the
 * foreground, and keeps a list of activities that have been created and not yet destroyed. init
 * registers the shared instance with the Application and, only in the main process, writes a fresh
 * random UUID into the ZG_STATISTICS preferences. getStaticId reads that ID back for log lines.
 * The counters are static, so the foreground checks need no instance.
 */
package com.lannoria.www.zgsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ZGActivityLifecycle implements Application.ActivityLifecycleCallbacks{

    /**
     * Activities are added on create and removed on destroy, in creation order.
     */
    List<Activity> activities = new LinkedList<Activity>();

    public void killApp() {
        // Ends the current process at once; no further callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    private static int RESUMED_TIMES = 0;
    private static int PAUSE_TIMES = 0;
    private static int STOP_TIME = 0;
    public static final String TAG = "life";
    private static ZGActivityLifecycle instance;
    private static SharedPreferences shared;
    private static int DELAY_RESUMED_TIMES;
    private static int DELAY_PAUSE_TIMES;


    /**
     * Creates the instance without registering it. If this runs before init, init finds the
     * instance already set and skips both the callback registration and the UUID write.
     */
    public static ZGActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new ZGActivityLifecycle();
        }
        return instance;
    }

    /**
     * The preferences are reopened on every call, but registration and the ID write happen only on
     * the call that creates the instance.
     */
    public static ZGActivityLifecycle init(Application application) {
        shared = application.getSharedPreferences("ZG_STATISTICS", Context.MODE_MULTI_PROCESS);
        if (instance == null) {
            instance = new ZGActivityLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
            if (isMainProcess(application)) {
                shared.edit().putString("zg_static_id", UUID.randomUUID().toString()).commit();
            }
        }
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null){
            ZGLog.i(TAG, "onActivityResumed:" + "|" + RESUMED_TIMES);
            return;
        }
        RESUMED_TIMES++;
        ZGLog.i(TAG, "onActivityResumed:" + getStaticId(activity) + "|" + activity.getClass().getSimpleName() + "|" + RESUMED_TIMES);

        TextUtils.isEmpty(activity.getPackageName() + "_" + getStaticId(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null){
            ZGLog.i(TAG, "onActivityStopped:" + "|" + STOP_TIME);
            return;
        }
        STOP_TIME++;
    }

    @Override
    public void onActivityPaused(Activity activity) {

        if (activity == null){
            ZGLog.i(TAG, "onActivityPaused:" + "|" + PAUSE_TIMES);
            return;
        }
        PAUSE_TIMES++;

        ZGLog.i(TAG, "onActivityPaused:" + getStaticId(activity) + "|" + activity.getClass().getSimpleName() + "|" + PAUSE_TIMES);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null){
            return;
        }
        activities.remove(activity);
    }


    /**
     * True when this process's name, looked up through AndroidUtils, equals the package name,
     * which is the default name of the main process.
     */
    private static boolean isMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        if (mainProcessName.equals(AndroidUtils.getProcessName(context, android.os.Process.myPid()))) {
            return true;
        }
        return false;
    }

    private String uid = null;

    /**
     * Requires init to have set shared. It caches the stored ID in uid on first use. If no ID was
     * stored, a random UUID is cached but not saved, so it differs between processes.
     */
    private String getStaticId(Activity activity) {
        if (TextUtils.isEmpty(uid))
            uid = shared.getString("zg_static_id", UUID.randomUUID().toString());
        return uid;
    }

    /**
     * Foreground means more resumes than pauses. For example, two resumes and one pause gives 2 >
     * 1, which is true; after the second pause, 2 > 2 is false.
     */
    public static boolean isApplicationInForeground(){
        return RESUMED_TIMES > PAUSE_TIMES;
    }
    public static boolean isApplicationInForegroundStop(){
        return RESUMED_TIMES > STOP_TIME;
    }

}

/*
 * Acts as a process-wide hub that passes application and activity lifecycle callbacks on to
 * registered listeners. Application listeners sit in a Vector, so attachBaseContext and
 * onCreate(Application) reach them in registration order. Activity listeners sit in a HashSet, so
 * their dispatch order is not defined. onAttach adds a headless ActivityLifecycleFragment to an
 * activity under FRAGMENT_TAG, and each activity callback here logs the event and forwards it to
 * every non-null listener. Exceptions from the FragmentManager are not thrown to the caller but
 * sent to ReportManager as an event.
 */
package com.lannoria.www.zgsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.app.ActivityCompat;

import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.lifecycle.ActivityLifecycleFragment;
import com.lannoria.www.lifecycle.Util;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.melrevo.log.ZGLog;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class LifeCycleManager implements IActivityBase, IApplicationBase {

    public static final String TAG = "LifeCycleManager";

    /**
     * Tag under which the lifecycle fragment is added and looked up; any other fragment class
     * stored under this tag makes the lookup throw.
     */
    final static String FRAGMENT_TAG = "com.lannoria.lifecycle";

    /**
     * The HashSet drops duplicate registrations but accepts a null element, which the dispatch
     * loops skip.
     */
    private final Set<IActivityBase>       activityBaseList    = new HashSet<>();
    /**
     * Kept in registration order; duplicates are filtered by hand in registerApplicationListener.
     */
    private final Vector<IApplicationBase> applicationBaseList = new Vector<>();


    private LifeCycleManager() {
    }


    /**
     * Holder class: the JVM builds the single instance when getInstance first touches this class,
     * so no locking is needed.
     */
    private static class InnerClass {
        private static final LifeCycleManager ins = new LifeCycleManager();
    }

    public static LifeCycleManager getInstance() {

        return InnerClass.ins;

    }


    /**
     * Adds the lifecycle fragment unless one is already registered under FRAGMENT_TAG. If the
     * FragmentManager is destroyed, or the tag holds a foreign fragment, the IllegalStateException
     * is caught and its message is reported instead of propagating, and nothing is added.
     */
    public void onAttach(Activity activity) {
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        try {
            Fragment oldFragment = findLifecycleFragment(fragmentManager);
            if (oldFragment == null) {
                createLifecycleFragment(fragmentManager);
            }
        } catch (Exception e) {
            ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.CUSTOM_SCENE, e.getMessage());
        }
    }

    /**
     * Passes the request to ActivityCompat; the same code identifies this request in the later
     * permission result callback.
     */
    public void requestPermissions(Activity activity, String[] permissions, int code) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /**
     * Returns the existing lifecycle fragment or a newly added one; on an exception it reports the
     * message and returns null.
     */
    private Fragment findLifecycleFragment(Activity activity) {
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        try {
            ActivityLifecycleFragment oldFragment = findLifecycleFragment(fragmentManager);
            @SuppressWarnings("deprecation")
            Fragment compatFragment = oldFragment != null ? oldFragment : createLifecycleFragment(fragmentManager);
            return compatFragment;
        } catch (Exception e) {
            ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.CUSTOM_SCENE, e.getMessage());
        }

        return null;
    }


    /**
     * Returns the fragment under FRAGMENT_TAG, or null when there is none. Throws when the manager
     * is destroyed, because a transaction on it would fail, and when the tag maps to another
     * Fragment class, so that the cast below cannot fail.
     */
    private ActivityLifecycleFragment findLifecycleFragment(FragmentManager fragmentManager) throws IllegalStateException {

        if (fragmentManager.isDestroyed()) {
            throw new IllegalStateException("Can't access FragmentManager from onDestroy");
        }

        Fragment fragmentByTag = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragmentByTag != null && !(fragmentByTag instanceof ActivityLifecycleFragment)) {
            throw new IllegalStateException("Unexpected fragment instance was returned by FRAGMENT_TAG");
        }

        return (ActivityLifecycleFragment) fragmentByTag;
    }

    /**
     * commitAllowingStateLoss lets the add go through after the activity has saved its state,
     * where plain commit would throw. The transaction is scheduled rather than run at once, so the
     * fragment is returned before the manager necessarily lists it.
     */
    private Fragment createLifecycleFragment(FragmentManager fragmentManager) {

        ActivityLifecycleFragment lifecycleFragment = new ActivityLifecycleFragment();
        fragmentManager.beginTransaction().add(lifecycleFragment, FRAGMENT_TAG).commitAllowingStateLoss();

        return lifecycleFragment;
    }

    /**
     * Duplicates are rejected through contains, which uses equals; a null listener can be stored
     * but is skipped on dispatch.
     */
    public void registerApplicationListener(IApplicationBase applicationBase) {

        if (!applicationBaseList.contains(applicationBase)) {
            applicationBaseList.add(applicationBase);
        }
    }

    public void cancelApplicationListener(IApplicationBase applicationBase) {

        if (applicationBaseList.contains(applicationBase)) {
            applicationBaseList.remove(applicationBase);
        }
    }

    public void registerActivityListener(IActivityBase iBase) {
        activityBaseList.add(iBase);
    }

    public void cancelActivityListener(IActivityBase iBase) {
        if (activityBaseList.contains(iBase)) {
            activityBaseList.remove(iBase);
        }
    }

    /**
     * Iterates the Vector directly, and its iterator is fail-fast, so a listener must not register
     * or cancel an application listener from inside this call or onCreate(Application).
     */
    @Override
    public void attachBaseContext(Context base) {
        for (IApplicationBase iApplicationBase : applicationBaseList) {
            if (iApplicationBase != null) {
                iApplicationBase.attachBaseContext(base);
            }

        }
    }

    @Override
    public void onCreate(Application application) {

        for (IApplicationBase iApplicationBase : applicationBaseList) {
            if (iApplicationBase != null) {
                iApplicationBase.onCreate(application);
            }

        }
    }


    /**
     * Every activity callback below follows this pattern: log the activity, then call the same
     * method on each non-null listener returned by Util.getSnapshot for the set.
     */
    @Override
    public void onCreate(Activity activity) {
        ZGLog.d(TAG, "onCreate : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onCreate(activity);
            }

        }
    }

    @Override
    public void onStart(Activity activity) {
        ZGLog.d(TAG, "onStart : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onStart(activity);
            }

        }
    }

    @Override
    public void onResume(Activity activity) {
        ZGLog.d(TAG, "onResume : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onResume(activity);
            }

        }
    }

    @Override
    public void onRestart(Activity activity) {
        ZGLog.d(TAG, "onRestart : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onRestart(activity);
            }

        }
    }

    @Override
    public void onPause(Activity activity) {
        ZGLog.d(TAG, "onPause : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onPause(activity);
            }

        }
    }

    @Override
    public void onStop(Activity activity) {
        ZGLog.d(TAG, "onStop : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onStop(activity);
            }

        }
    }

    @Override
    public void onDestroy(Activity activity) {
        ZGLog.d(TAG, "onDestroy : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onDestroy(activity);
            }

        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ZGLog.d(TAG, "onNewIntent : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onNewIntent(activity, intent);
            }

        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ZGLog.d(TAG, "onWindowFocusChanged : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onWindowFocusChanged(activity, hasFocus);
            }

        }
    }

    /**
     * Request code, result code and data are passed unchanged; each listener must filter on
     * requestCode itself.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        ZGLog.d(TAG, "onActivityResult : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onActivityResult(activity, requestCode, resultCode, data);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ZGLog.d(TAG, "onConfigurationChanged : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onConfigurationChanged(activity, newConfig);
            }

        }
    }

    /**
     * permissions and grantResults are parallel arrays, handed on unchanged to each listener.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ZGLog.d(TAG, "onRequestPermissionsResult : " + activity);
        for (IActivityBase iBase : Util.getSnapshot(activityBaseList)) {
            if (iBase != null) {
                iBase.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }

        }
    }
}

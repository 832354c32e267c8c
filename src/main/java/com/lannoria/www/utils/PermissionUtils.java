/*
 * Runs runtime permission requests and routes their results to callbacks. Each request takes the
 * next id from an atomic counter, and that id is both the request code and the key under which the
 * callback is stored in a concurrent map. If every permission is already held, a synthetic
 * all-granted result is built and sent through ThreadUtils.runOnMainThread. Otherwise the request
 * goes to LifeCycleManager or to the fragment. The host must forward the system result to
 * dealRequestPermissionsResult, which calls exactly one callback method for a registered id and
 * then removes the entry.
 */
package com.lannoria.www.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lannoria.www.zgsdk.LifeCycleManager;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    /**
     * Counter shared by all hosts. Ids start at 1 and never repeat within the process.
     */
    private static AtomicInteger requestId = new AtomicInteger();
    /**
     * Pending callbacks keyed by request code. An entry stays until a result with that code is
     * handled.
     */
    private static Map<Integer, PermissionCallbacks> callbackMap = new ConcurrentHashMap<>();

    /**
     * 根据应用的targetSdkVersion判断是否需要运行时权限检测
     *
     * @param context
     * @return
     */
    public static boolean needCheckPermissions(Context context) {
        if (context == null) {
            return false;
        }
        // Runtime checks apply only when the app targets API 23 (M) or higher; a null context
        // gives false.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }


    /**
     * Returns true if the Activity or Fragment has access to all given permissions.
     *
     * @param context     Context used to check.
     * @param permissions Permissions that need to be checked.
     * @return True if the Activity or Fragment has access to all given permissions, false otherwise.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted. An empty permission list returns
        // true.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 为false的情况：用户已拒绝且选择不再询问（或尚未申请过），系统不会再弹窗。
     * 为true的情况：可以向用户说明申请该权限的原因。
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public static void requestPermissions(Activity host, String[] permissions) {
        // With no callbacks, nothing is registered, so the result for this request is ignored.
        requestPermissions(host, null, permissions);
    }

    public static void requestPermissions(Activity host, PermissionCallbacks callbacks, String[] permissions) {
        // The id is taken before the check, so even requests for permissions already held use up a
        // number.
        int requestCode = requestId.addAndGet(1);
        if (callbacks != null) {
            callbackMap.put(requestCode, callbacks);
        }
        // When every permission is held, the system dialog is skipped and a granted result is sent
        // through the normal result handler.
        if (hasPermissions(host, permissions)) {
            //权限已经存在了，直接执行回调
            notifyAlreadyHasPermissions(host, requestCode, permissions);
        } else {
            //申请权限
            LifeCycleManager.getInstance().requestPermissions(host, permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment host, PermissionCallbacks callbacks, String[] permissions) {
        int requestCode = requestId.addAndGet(1);
        if (callbacks != null) {
            callbackMap.put(requestCode, callbacks);
        }
        // Checks permissions against the fragment's context but reports through its activity.
        if (hasPermissions(host.getContext(), permissions)) {
            //权限已经存在了，直接执行回调
            notifyAlreadyHasPermissions(host.getActivity(), requestCode, permissions);
        } else {
            //申请权限
            host.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermissions(android.app.Fragment host, PermissionCallbacks callbacks, String[] permissions) {
        int requestCode = requestId.addAndGet(1);
        if (callbacks != null) {
            callbackMap.put(requestCode, callbacks);
        }
        // Handles the platform android.app.Fragment, whose activity serves both for the check and
        // for the callback.
        if (hasPermissions(host.getActivity(), permissions)) {
            //权限已经存在了，直接执行回调
            notifyAlreadyHasPermissions(host.getActivity(), requestCode, permissions);
        } else {
            //申请权限
            host.requestPermissions(permissions, requestCode);
        }
    }

    public static void dealRequestPermissionsResult(Activity activity, int requestCode,
                                                    String[] permissions, int[] grantResults) {
        // Codes with no registered callback are ignored, for example requests made without
        // callbacks or by other code.
        if (callbackMap.containsKey(requestCode)) {
            PermissionCallbacks mCallbacks = callbackMap.get(requestCode);
            if (mCallbacks != null) {
                ZGLog.e(TAG, "check permission callback");
                // An empty result or mismatched array lengths counts as denial of every requested
                // permission.
                if (grantResults.length < 1 || permissions.length != grantResults.length) {
                    mCallbacks.onPermissionsDenied(permissions);
                } else {
                    List<String> mPermissionsDeniedList = new ArrayList<>();
                    List<String> mPermissionsDontTipAgainList = new ArrayList<>();
                    List<String> mPermissionsGrantedList = new ArrayList<>();

                    boolean result = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        // Results are matched to permissions by position. Each one that is not
                        // granted goes into the denied list.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            //存入失败权限集合中
                            mPermissionsDeniedList.add(permissions[i]);
                            //判断用户是否点击了不再提醒
                            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                ZGLog.e("wings", "拒绝不再询问：" + permissions[i]);
                                //存入不再询问集合中
                                mPermissionsDontTipAgainList.add(permissions[i]);
                            }
                            result = false;
                        } else {
                            ZGLog.e("wings", "权限允许：" + permissions[i]);
                            //存入成功权限集合中
                            mPermissionsGrantedList.add(permissions[i]);
                        }
                    }
                    // The granted callback gets the full requested array, used only when every
                    // result was granted.
                    if (result) {
                        //全部权限已授权
                        ZGLog.e(TAG, "permission granted");
                        mCallbacks.onPermissionsGranted(permissions);
                    } else {
                        ZGLog.e(TAG, "permission denied");
                        int count = mPermissionsDeniedList.size();
                        String[] deniedPermissions =
                                count > 0 ? mPermissionsDeniedList.toArray(new String[count]) : new String[0];
                        // Only the denied permissions are passed on. For [CAMERA granted,
                        // RECORD_AUDIO denied], the callback receives [RECORD_AUDIO].
                        mCallbacks.onPermissionsDenied(deniedPermissions);
                    }
                }
            }
            // Removing the entry makes each callback fire at most once; it is removed even if the
            // stored value was null.
            callbackMap.remove(requestCode);
        }
    }

    /**
     * Returns true only for a non-empty result array where every entry is PERMISSION_GRANTED.
     */
    private static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已经授权了 结果回调
     */
    private static void notifyAlreadyHasPermissions(final Activity activity, final int requestCode, final String[] permissions) {
        // Builds a result array the same length as the permissions, all marked granted, so the
        // handler sees a well-formed success.
        final int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        // Hands off to ThreadUtils.runOnMainThread, so the callback goes through
        // dealRequestPermissionsResult like a real system result.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dealRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * An interface representing implemented callbacks for permission request results.
     */
    public interface PermissionCallbacks {
        /**
         * Called when a permission has been granted.
         *
         * @param permissions The set of permissions that have been granted.
         */
        void onPermissionsGranted(String[] permissions);

        /**
         * Called when a permission has been denied.
         *
         * @param permissions The set of permissions that have been denied.
         */
        void onPermissionsDenied(String[] permissions);
    }
}

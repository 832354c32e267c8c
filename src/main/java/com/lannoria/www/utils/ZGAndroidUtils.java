/*
 * Sets the window cutout mode through reflection, and returns a user tag cached in a static field
 * for the rest of the process. The tag is the Android ID from CUidTools, or else the MD5 of the
 * GAID. The GAID is obtained from FunctionExtProxy and also cached in a static field after its
 * first usable answer. Both matchUserTag variants share the same cache, so whichever runs first
 * fixes the value.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lannoria.www.zgsdk.function.FunctionExtProxy;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.CUidTools;

import java.lang.reflect.Field;

/**
 * 用户标识与窗口显示相关工具
 */
public class ZGAndroidUtils {
    /**
     * gaid获取到的用户标识
     */
    static String mGaid = "";
    /**
     * 缓存的用户标识
     */
    static String userTag = "";

    /**
     * 设置刘海屏下内容延伸到短边刘海区域
     * @param window
     */
    public static void setDisplayCutoutMode(Window window) {
        // The cutout field and constant exist only from API 28, so earlier versions return without
        // changes.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Class<?> clz = lp.getClass();
            // Both the field and the constant are looked up by name and the value is set through
            // reflection. Any lookup or access failure is only logged.
            Field fld = clz.getDeclaredField("layoutInDisplayCutoutMode");
            int mode = WindowManager.LayoutParams.class.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null);
            fld.set(lp, mode);
            // setAttributes must be called for the changed layout params to take effect on the
            // window.
            window.setAttributes(lp);
        } catch (Exception e) {
            Log.i("utils","mode:"+e.getMessage());
        }
    }

    /**
     * 获取用户标识，推荐使用 matchUserTag(Context context, boolean s) 方法
     * @param context
     * @return
     */
    @Deprecated
    public static String matchUserTag(Context context) {
        // Once a non-empty tag has been cached, later calls return it without consulting any
        // source.
        if (!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        // Android ID
        userTag = CUidTools.androidId(context);
        if (!TextUtils.isEmpty(userTag)) {
            return userTag;
        }
        //谷歌gaid的md5
        userTag = BaseUtils.md5Str(getGaid(context));
        if (!TextUtils.isEmpty(userTag)) {
            return userTag;
        }
        return "";
    }

    /**
     * 获取用户标识
     * @param context
     * @param s  传给 CUidTools.androidId 的标志
     * @return
     */
    public static String matchUserTag(Context context, boolean s) {
        if (!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        // Android ID
        userTag = CUidTools.androidId(context,s);
        if (!TextUtils.isEmpty(userTag)) {
            return userTag;
        }
        //谷歌gaid的md5
        userTag = BaseUtils.md5Str(getGaid(context));
        if (!TextUtils.isEmpty(userTag)) {
            return userTag;
        }
        return "";
    }


    public static String getGaid(Context context) {
        String result = "";
        // FunctionExtProxy is queried only while no GAID is cached.
        if (TextUtils.isEmpty(mGaid)) {
            result = FunctionExtProxy.getInstance().doAction(context, FunctionType.GET_GAID, null);
        }
        // Empty results and the literal "null" are rejected, so a failed lookup leaves the cache
        // empty and the next call asks again.
        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
            mGaid = result;
        }
        Log.d("GAID_TAG", "GADI:" + mGaid);
        return mGaid;
    }

}

/*
 * Static helpers that read app, device, memory, network and display facts from Android system
 * services, plus small actions such as copying text to the clipboard, vibrating, opening a URL and
 * keeping the screen on. Several getters memoize their result in static fields, so the first
 * usable value is reused for the life of the process and is shared by the overloads that read the
 * same field. The context-taking device getters add a second cache through TimelinessSpUtils. They
 * read a stored value while it is fresh, and read Build only when it has expired and the caller
 * allows a refresh. Screen shape detection runs manufacturer-specific checks first. For an
 * Activity with a display cutout, it replaces that result with one derived from the cutout's
 * position. Many methods catch exceptions and return a default such as null, 0, "" or an empty
 * Rect instead of throwing.
 */
package com.melrevo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.melrevo.log.ZGLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Has only static members and keeps process-wide caches in static fields, so every caller in the
 * process sees the same cached values.
 */
public class AndroidUtils {

    /**
     * Cache for getApkVersion; 0 means not yet computed, so a version name that parses to 0 is
     * recomputed on every call.
     */
    private static int version;
    /**
     * Cache for getPackageName; an empty or null value makes the next call query PackageManager
     * again.
     */
    private static String mPackageName;

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // loadLabel falls back through the label sources PackageManager knows, so the result is
        // the visible label rather than the package name whenever a label is set.
        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    //判断屏幕是横屏或竖屏
    public static boolean isActivityScreenPortrait(Activity activity) {
        Configuration cfg = activity.getResources().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Get the version code of the current application
     * <p>
     *
     * @param context {@link Context}
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // getPackageInfo returns null when the lookup fails, and that case is reported as version
        // code 0.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * Get the version name of the current application
     * <p>
     *
     * @param context {@link Context}
     * @return
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // A failed lookup gives the string "0", which getApkVersion then parses to 0.
        return packageInfo == null ? "0" : packageInfo.versionName;
    }

    //apk版本号
    public static int getApkVersion(Context context) {
        // The value is computed once and kept only when parsing succeeds; a failed parse falls
        // through to the version code each time without caching it.
        if (version == 0) {
            String versionName = getVersionName(context);
            try {
                // Drops the dots and parses the rest, for example "2.10.3" becomes "2103" and then
                // 2103. A null name or one with non-digits throws and is caught below.
                version = Integer.parseInt(versionName.replace(".", "").trim());
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback is returned directly and is not stored in version, so later calls
                // try the parse again.
                return getVersionCode(context);
            }
        }
        return version;
    }

    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(mPackageName)) {
            PackageInfo packageInfo = getPackageInfo(context);
            // A failed lookup stores "", which TextUtils.isEmpty treats as not cached, so the next
            // call retries.
            mPackageName = packageInfo == null ? "" : packageInfo.packageName;
        }
        return mPackageName;
    }

    /**
     * Get the application icon
     *
     * @param context {@link Context}
     * @return {@link Drawable}
     */
    public static Drawable getAppIcon(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.loadIcon(context.getPackageManager());
    }

    /**
     * 当前应用是否是debug版本
     * <p>
     *
     * @param context {@link Context}
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the debuggable bit from the manifest flags of the running app, not the build
            // type of any library.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get the process name of a process by ID
     *
     * @param pid  progress ID
     * @return process name
     */
    public static String getProcessName(Context context, int pid) {
        // Defaults to "" so that a successful open of an empty cmdline still returns "" instead of
        // null, unless readLine itself returns null.
        String processName = "";
        BufferedReader reader = null;
        try {
            // Reads the command line of the given pid from procfs; only the first line is used,
            // and trimming removes surrounding whitespace.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any failure to read procfs falls back to scanning the running processes known to
            // ActivityManager for a matching pid.
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
            if (null == runningApps) {
                // No process list means the name cannot be found, so an empty string is returned.
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } finally {
            // Runs on every path, including the early returns inside the fallback, so the reader
            // is closed whenever it was opened.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when the procfs read succeeded or the fallback found no matching pid; in
        // the second case this is still the initial "".
        return processName;
    }

    /**
     * Check if it is the main process
     *
     * @return true：main process
     * <p>
     * {@link Context}
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        // The main process is taken to be the one whose name equals the package name; secondary
        // processes declared with a suffix do not match.
        String process = AndroidUtils.getProcessName(context, pid);
        String packageName = context.getPackageName();
        // A null process name compares as false here, so an unreadable name means not main.
        if (packageName.equals(process)) {
            return true;
        } else {
            return false;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            String packageName = context.getPackageName();
            // Any exception, including a missing package, is caught and turned into a null result
            // that the public getters map to defaults.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * get application meta
     *
     * @param context
     * @return
     */
    public static String getMetaInApplication(Context context, String name) {
        // Stays null if the lookup throws, in which case the method returns "".
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        String msg = "";
        if (appInfo != null) {
            // metaData can be null when the manifest has no meta-data; the calls below then throw
            // and are caught, leaving msg as "".
            Bundle bundle = appInfo.metaData;
            try {
                // Works for values declared as strings; a value stored as another type does not
                // come back as a string here, and msg is then empty or null.
                msg = bundle.getString(name);
            } catch (Exception e) {
            }
            try {
                // The integer fallback covers numeric meta-data values. Because Bundle.getInt
                // returns 0 for a missing key, an absent name yields "0" rather than "".
                if (TextUtils.isEmpty(msg)) {
                    msg = String.valueOf(bundle.getInt(name));
                }
            } catch (Exception e) {
            }

        }
        return msg;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Shared by both getDeviceModel overloads; once non-null it short-circuits all later calls in
     * this process.
     */
    public static String deviceModel;

    @Deprecated
    public static String getDeviceModel() {
        // Reads Build.MODEL once and caches it, ignoring the stored cache used by the context
        // overload.
        if (deviceModel != null) {
            return deviceModel;
        }
        deviceModel = Build.MODEL;
        return deviceModel;
    }

    private static final String DEVICE_MODEL_TAG = "device_model";

    public static String getDeviceModel(Context context, boolean allowRefresh) {
        if (deviceModel != null) {
            return deviceModel;
        }
        // The stored value is used while TimelinessSpUtils reports that the timestamp for this tag
        // is inside the 24 * 60 * 60 = 86400 window.
        if (!TimelinessSpUtils.getInstance().timeExpired(context, DEVICE_MODEL_TAG, 24 * 60 * 60)) {
            // The stored value may be null, for example when no non-empty model was ever saved;
            // deviceModel then stays null and the next call checks the cache again.
            deviceModel = TimelinessSpUtils.getInstance().validCacheValue(context, DEVICE_MODEL_TAG);
        } else if (allowRefresh) {
            // Reached only when the stored value has expired and the caller allows a refresh;
            // without allowRefresh the method returns null.
            deviceModel = Build.MODEL;
            // The timestamp is refreshed even when the model is empty. An empty model is not
            // saved, so until the window expires again the cache yields whatever value was stored
            // before.
            TimelinessSpUtils.getInstance().refreshCacheTime(context, DEVICE_MODEL_TAG);
            if (!TextUtils.isEmpty(deviceModel)) {
                TimelinessSpUtils.getInstance().saveCacheValue(context, DEVICE_MODEL_TAG, deviceModel);
            }
        }
        return deviceModel;
    }

    /**
     * Shared cache for both getVersionRelease overloads, holding the OS release string.
     */
    public static String versionRelease;

    @Deprecated
    public static String getVersionRelease() {
        if (versionRelease != null) {
            return versionRelease;
        }
        versionRelease = Build.VERSION.RELEASE;
        return versionRelease;
    }


    private static String VERSION_REALEASE = "version_release";

    public static String getVersionRelease(Context context, boolean allowRefresh) {
        if (versionRelease != null) {
            return versionRelease;
        }
        // Same expiry, cache and refresh rules as getDeviceModel(Context, boolean), applied to
        // Build.VERSION.RELEASE under its own tag.
        if (!TimelinessSpUtils.getInstance().timeExpired(context, VERSION_REALEASE, 24 * 60 * 60)) {
            versionRelease = TimelinessSpUtils.getInstance().validCacheValue(context, VERSION_REALEASE);
        } else if (allowRefresh) {
            versionRelease = Build.VERSION.RELEASE;
            TimelinessSpUtils.getInstance().refreshCacheTime(context, VERSION_REALEASE);
            if (!TextUtils.isEmpty(versionRelease)) {
                TimelinessSpUtils.getInstance().saveCacheValue(context, VERSION_REALEASE, versionRelease);
            }
        }
        return versionRelease;
    }

    /**
     * Shared cache for both getManufacturer overloads.
     */
    public static String manufacturer;

    @Deprecated
    public static String getManufacturer() {
        if (manufacturer != null) {
            return manufacturer;
        }
        manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    private static String MANUFACTURER = "manufacturer";

    public static String getManufacturer(Context context, boolean allowRefresh) {
        if (manufacturer != null) {
            return manufacturer;
        }
        // Same expiry, cache and refresh rules as getDeviceModel(Context, boolean), applied to
        // Build.MANUFACTURER.
        if (!TimelinessSpUtils.getInstance().timeExpired(context, MANUFACTURER, 24 * 60 * 60)) {
            manufacturer = TimelinessSpUtils.getInstance().validCacheValue(context, MANUFACTURER);
        } else if (allowRefresh) {
            manufacturer = Build.MANUFACTURER;
            TimelinessSpUtils.getInstance().refreshCacheTime(context, MANUFACTURER);
            if (!TextUtils.isEmpty(manufacturer)) {
                TimelinessSpUtils.getInstance().saveCacheValue(context, MANUFACTURER, manufacturer);
            }
        }
        return manufacturer;
    }

    /**
     * Private cache for getSystemID; unlike the other device caches it has no context-free
     * overload.
     */
    private static String systemId;

    private static String SYSTEM_ID_TAG = "system_id";

    public static String getSystemID(Context context, boolean allowRefresh) {
        if (systemId != null) {
            return systemId;
        }
        // Same expiry, cache and refresh rules as the other device getters, but the value
        // refreshed from Build is Build.DISPLAY.
        if (!TimelinessSpUtils.getInstance().timeExpired(context, SYSTEM_ID_TAG, 24 * 60 * 60)) {
            systemId = TimelinessSpUtils.getInstance().validCacheValue(context, SYSTEM_ID_TAG);
        } else if (allowRefresh) {
            systemId = Build.DISPLAY;
            TimelinessSpUtils.getInstance().refreshCacheTime(context, SYSTEM_ID_TAG);
            if (!TextUtils.isEmpty(systemId)) {
                TimelinessSpUtils.getInstance().saveCacheValue(context, SYSTEM_ID_TAG, systemId);
            }
        }
        return systemId;
    }

    /**
     * 用于获取手机可用空间
     *
     * @param filePath
     * @return
     */
    public static long getFreeBytes(String filePath) {
        // An empty path returns 0 without touching the file system, the same value as a failed
        // StatFs.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        long res = 0;
        try {
            StatFs statFs = new StatFs(filePath);
            // Free space is available block count times block size, for example 1,000,000 blocks
            // of 4096 bytes give 4,096,000,000 bytes. StatFs throws for a path it cannot stat,
            // which is caught and gives 0.
            res = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取系统总内存（非自身应用可用）
     *
     * @return 总内存，单位为MB
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes; dividing by 1048576 (1024 * 1024) gives whole megabytes, rounded
        // down.
        return mi.totalMem / 1048576L;
    }

    /**
     * 获取当前进程运行时所占内存
     *
     * @return
     */
    public static long getUsedMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        // getTotalPss reports kilobytes, so dividing by 1024 gives megabytes, rounded down; only
        // the first entry is read because one pid was requested.
        return memoryInfo[0].getTotalPss() / 1024;
    }

    /**
     * 获取系统可用内存（自身应用可用）
     *
     * @return
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes and is converted to whole megabytes like getTotalMemory.
        return mi.availMem / 1048576L;
    }

    /**
     * 已过时（一般只有WIFI和2G、3G和4G一种）请使用getNetworkTypeName(Context context, boolean resetable)方法
     *
     * @param context {@link Context}
     */
    @Deprecated
    public static String getNetworkTypeName(Context context) {
        // Wi-Fi is checked first so that "WIFI" is returned in that exact spelling; other networks
        // use the type name from NetworkInfo, and no active network gives null.
        boolean isWifi = isWifiConnected(context);
        if (isWifi) {
            return "WIFI";
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    public static String getNetworkTypeName(Context context, boolean resetable) {
        // With resetable false the method returns "" without querying connectivity at all.
        if (!resetable) {
            return "";
        }
        boolean isWifi = isWifiConnected(context);
        if (isWifi) {
            return "WIFI";
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    /**
     * Get the subtype name of the active network
     *
     * @param context {@link Context}
     */
    public static String getNetworkSubtypeName(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Null when no network is active; the subtype name can also be empty for networks that do
        // not report one.
        return networkInfo != null ? networkInfo.getSubtypeName() : null;
    }

    /**
     * 检查网络是否可用
     *
     * @param context {@link Context}
     */
    public static boolean isConnected(Context context) {
        // Uses the application context so that a short-lived Activity passed in is not used for
        // the service lookup.
        NetworkInfo networkInfo = getActiveNetworkInfo(context.getApplicationContext());
        return networkInfo != null ? networkInfo.isConnected() : false;
    }

    /**
     * 检查wifi是否可用
     *
     * @param context {@link Context}
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // True only when the active network is Wi-Fi, so a connected Wi-Fi that is not the active
        // network gives false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active; every caller in this class checks for that.
        return connectivityManager.getActiveNetworkInfo();
    }

    public static void setPrimaryClip(final Context context, final String text) {
        // Empty or null text is ignored so the clipboard is never cleared by this call.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The clipboard write is handed to ThreadUtils.runOnMainThread, so the text may reach the
        // clipboard after this method returns.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    // The clip label is empty; only the text is meant to be read back.
                    ClipData clipData = ClipData.newPlainText("", text);
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        });
    }

    /**
     * 震动
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            // Skipped when no vibrator service is available; the caller's app needs the vibrate
            // permission for this call to succeed.
            vib.vibrate(milliseconds);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        // Checks the permission against this app's own package, so the answer reflects what the
        // app was granted, not the calling component.
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    public static int targetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static void gotoBrowser(Context context, String url) {
        try {
            // Uri.parse does not validate the URL. A URL that no app can handle makes
            // startActivity throw, and that is caught and printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void keepBright(final Context context) {
        try {
            // The context must be an Activity, since the cast happens when the runnable runs on
            // the main thread. The flag stays set until cleanBright clears it.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanBright(final Context context) {
        try {
            // Clears the same keep-screen-on flag that keepBright sets; the context must again be
            // an Activity.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDisplayMetrics(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Size of the current display area as "width*height", following orientation, for example
        // "1080*2340" in portrait; it can be smaller than the physical screen reported by
        // getScreenWH.
        return width + "*" + height;
    }

    /**
     * 获取屏幕密度
     *
     * @param ctx
     * @return
     */
    public static float getDensity(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.density;
    }

    public static int dip2px(Context ctx, float dpValue) {
        final float scale = getDensity(ctx);
        // Adding 0.5 before the int cast rounds to nearest. For example 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(Context ctx, float pxValue) {
        final float scale = getDensity(ctx);
        // Same rounding in reverse, for example 100px at density 3.0 gives 33.33 + 0.5, cast to
        // 33. The result is a whole number returned as a float.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * @param context
     * @return
     */
    public static int getScreenShapeNew(Context context) {
        // 0 is the result when no check below matches or when a reflective probe throws.
        int screenType = 0;
        // 异形屏幕检测
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        // Only a few lower-cased manufacturer strings get a dedicated check; any other value keeps
        // screenType at 0 before the cutout step below.
        switch (manufacturer) {
            case "huawei":
                //华为手机适配
                String phoneModel = android.os.Build.MODEL.toLowerCase();
                // Model names are matched by substring on the lower-cased model, so suffixed
                // variants of these codes also match.
                if (phoneModel.contains("vce-al00") || phoneModel.contains("vce-tl00") || phoneModel.contains("vce-l22")) {
                    screenType = 257;
                } else if (phoneModel.contains("pct-al10") || phoneModel.contains("pct-tl10") || phoneModel.contains("pct-l29")) {
                    screenType = 257;
                } else {
                    // This list is matched exactly, ignoring case, against either the model or the
                    // device name.
                    if ("RLI-AN00".equalsIgnoreCase(android.os.Build.MODEL) || "RLI-N29".equalsIgnoreCase(android.os.Build.MODEL)
                            || "RHA-AN00m".equalsIgnoreCase(android.os.Build.MODEL) || "RHA-N29m".equalsIgnoreCase(android.os.Build.MODEL)
                            || "TAH-AN00".equalsIgnoreCase(android.os.Build.MODEL) || "TAH-N29".equalsIgnoreCase(android.os.Build.MODEL)
                            || "TAH-AN00m".equalsIgnoreCase(android.os.Build.MODEL) || "TAH-N29m".equalsIgnoreCase(android.os.Build.MODEL)
                            || "TXL-AN10".equalsIgnoreCase(android.os.Build.MODEL) || "TXL-AN00".equalsIgnoreCase(android.os.Build.MODEL)
                            || "TXL-NX9".equalsIgnoreCase(android.os.Build.MODEL)
                            || "HWTAH".equalsIgnoreCase(android.os.Build.DEVICE) || "HWTAH-C".equalsIgnoreCase(android.os.Build.DEVICE)
                            || "unknownRLI".equalsIgnoreCase(android.os.Build.DEVICE)
                            || "unknownRHA".equalsIgnoreCase(android.os.Build.DEVICE)) {
                        screenType = 4096;
                        // This break leaves the whole switch, skipping the reflective probe for
                        // these models.
                        break;
                    }
                    try {
                        ClassLoader cl = context.getClassLoader();
                        Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                        // The probe is a static method invoked by reflection. If the class or
                        // method is absent, the exception is caught and screenType stays 0.
                        screenType = (boolean) get.invoke(HwNotchSizeUtil) ? 16 : 0;
                    } catch (Exception e) {

                    }
                }
                break;
            case "xiaomi":
                //小米手机适配
                try {
                    Class<?> c = Class.forName("ro.miui.notch.SystemProperties");
                    Method get = c.getMethod("getInt", String.class, int.class);
                    // Reads an integer system property through reflection and maps exactly 1 to
                    // 17; any other value, or a failed lookup, gives 0.
                    screenType = 1 == ((int) get.invoke(c.newInstance(), "ro.miui.notch", 0)) ? 17 : 0;
                } catch (Exception e) {
                }
                break;
            case "oppo":
                // Detection here relies on a system feature flag from the package manager, with no
                // reflection needed.
                if (context.getApplicationContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    screenType = 16;
                }
                break;
            case "vivo":
                try {
                    Class<?> FtFeatureUtil = Class.forName("android.util.FtFeature");
                    Object mFtFeatureUtil = FtFeatureUtil.newInstance();

                    Method isFeatureSupport = FtFeatureUtil.getMethod("isFeatureSupport", int.class);
                    // Two feature bits are queried. The first sets 1 or 0, and the second ORs 16
                    // onto that, so both supported gives 17. A failure in the second query keeps
                    // the first result.
                    screenType = (boolean) isFeatureSupport.invoke(mFtFeatureUtil, 0x00000020) ? 1 : 0;
                    try {
                        screenType = (boolean) isFeatureSupport.invoke(mFtFeatureUtil, 0x00000008) ? 16 | screenType : screenType;
                    } catch (Exception ee) {
                    }
                } catch (Exception e) {
                }
                break;
            case "sugar":
                try {
                    Class<?> clazz = Class.forName("android.os.SystemProperties");
                    Method method = clazz.getMethod("getBoolean", String.class, boolean.class);
                    // Calls the hidden SystemProperties.getBoolean statically with a default of
                    // false, so a missing property gives 0.
                    Object result = method.invoke(null, "ro.tcf.support.tscreen", false);
                    screenType = (boolean) result ? 17 : 0;
                } catch (Exception e) {
                }
                break;
        }
        // For an Activity the cutout geometry, when present, overrides whatever the manufacturer
        // checks found.
        if (context instanceof Activity) {
            try {
                Rect invalidInsetArea = AndroidUtils.getInvalidInsetArea(context);
                // No cutout rectangle, or a degenerate one, keeps the manufacturer-specific
                // result. It returns early, so the log line below is skipped.
                if (invalidInsetArea.width() == 0 || invalidInsetArea.height() == 0) {
                    return screenType;
                }
                // ints[1] is the shorter screen side in pixels, whatever the orientation.
                int[] ints = AndroidUtils.getScreenWH((Activity) context);
                int cutoutAreaHeightOrWidth;
                int startXOrY;
                // The cutout's start and end are measured along the short axis: vertical in
                // landscape, horizontal in portrait.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startXOrY = invalidInsetArea.top;
                    cutoutAreaHeightOrWidth = invalidInsetArea.top + invalidInsetArea.height();
                } else {
                    startXOrY = invalidInsetArea.left;
                    cutoutAreaHeightOrWidth = invalidInsetArea.left + invalidInsetArea.width();
                }
                // The cutout counts as centred when it straddles half the short side. For example,
                // portrait with a short side of 1080 has a midpoint of 540, and a cutout at left
                // 480, width 120 spans 480 to 600, giving 16. A cutout from 0 to 100 gives 256.
                if (startXOrY < (ints[1] / 2) && cutoutAreaHeightOrWidth > (ints[1] / 2)) {
                    //刘海在中间
                    screenType = 16;
                } else {
                    screenType = 256;
                }
            } catch (Exception e) {
            }
        }
        // Logged only when the method reaches this point, not on the early return above.
        ZGLog.d("utils", "screen:" + screenType);
        return screenType;
    }

    public static Rect getInvalidInsetArea(Context context) {
        Rect result = null;


        try {
            // Cutout insets exist only from API 28, so older devices always get the empty
            // rectangle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Root insets are null until the decor view is attached, so calling this before
                // the window is shown yields the empty rectangle.
                if (context instanceof Activity && ((Activity) context).getWindow().getDecorView().getRootWindowInsets() != null) {
                    // get DisplayCutout by reflection
                    WindowInsets windowInsets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
                    Class WindowInsetsClass = windowInsets.getClass();
                    if (WindowInsetsClass != null) {
                        // Uses getDeclaredMethod on the runtime class, so the method must be
                        // declared directly on that class; otherwise the exception is caught and
                        // the result stays empty.
                        Method getDisplayCutoutMethod = WindowInsetsClass.getDeclaredMethod("getDisplayCutout");
                        if (getDisplayCutoutMethod != null) {
                            Object displayCutout = getDisplayCutoutMethod.invoke(windowInsets);
                            if (displayCutout != null) {
                                Class displayCutoutClass = displayCutout.getClass();
                                if (displayCutoutClass != null) {
                                    Method getBoundingRectsMethod = displayCutoutClass.getDeclaredMethod("getBoundingRects");
                                    if (getBoundingRectsMethod != null) {
                                        Object rects = getBoundingRectsMethod.invoke(displayCutout);
                                        if (rects instanceof List) {
                                            List<Rect> rectList = (List<Rect>) rects;
                                            if (rectList.size() > 0) {
                                                // Only the first bounding rectangle is used;
                                                // additional cutouts are ignored.
                                                result = rectList.get(0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }


        if (result == null) {
            // Never returns null; an empty rectangle signals no cutout, which callers detect by
            // zero width or height.
            result = new Rect(0, 0, 0, 0);
        }
        return result;
    }

    public static int[] getScreenWH(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes system bars, giving the full physical resolution rather than the
        // app's window size.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // The result is always ordered {longer side, shorter side}, for example {2340, 1080} in
        // both portrait and landscape.
        if (widthPixels > heightPixels) {
            return new int[]{widthPixels, heightPixels};
        } else {
            return new int[]{heightPixels, widthPixels};
        }
    }

    /**
     * 获取本地子网掩码
     */
    public static String getIpAddrMask() {
        String mask = "";
        try {
            // Every interface is scanned and the mask of the last matching IPv4 address wins; with
            // no match the result is "".
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (!intf.isUp()) {
                    continue;
                }
                for (InterfaceAddress addr : intf.getInterfaceAddresses()) {
                    // Loopback is skipped by its address text, so only non-loopback IPv4 addresses
                    // supply the mask.
                    if (addr.getAddress() instanceof Inet4Address && !addr.getAddress().getHostAddress().contains("127.0.0.1")) {
                        mask = calcMaskByPrefixLength(addr.getNetworkPrefixLength());
                    }
                }
            }
        } catch (SocketException ex) {
            // On a socket failure the mask found so far, or "", is returned.
            ex.printStackTrace();
        }
        return mask;
    }

    private static String calcMaskByPrefixLength(int length) {
        // Builds a 32-bit mask with length leading ones. For length 24 the shift is 8, giving
        // 0xffffff00.
        int mask = 0xffffffff << (32 - length);
        int partsNum = 4;
        int bitsOfPart = 8;
        int[] maskParts = new int[partsNum];
        int selector = 0x000000ff;

        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            // Takes 8-bit slices from the low end and stores them from the last slot backwards, so
            // maskParts ends in network order. For 0xffffff00 that is {255, 255, 255, 0}, and the
            // & 0xff drops the sign bits that >> copies in.
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }

        String result = "";
        result = result + maskParts[0];
        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }
        return result;
    }


    /**
     * 获取Android 格式的地区语言
     */
    public static String toBcp47Language(Locale locale) {
        // Produces a hyphenated BCP 47 tag, for example a locale built from "zh" and "CN" gives
        // "zh-CN" rather than the underscore form.
        return locale.toLanguageTag();
    }
}

/*
 * Answers device-environment questions with simple checks. It asks ConnectivityManager for an
 * active VPN that has internet capability, or scans network interface names for tunnel prefixes.
 * It looks for the Xposed bridge class in a freshly thrown exception's stack. It delegates a Frida
 * check to AntiFridaUtils, formats the default time zone and reads the manufacturer. Each check is
 * a static, stateless call, and the VPN and stack checks return false when they hit an exception.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.melrevo.log.ZGLog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class DeviceUtils {

    public static final String TAG = "params";
    /**
     * A fully qualified class name matched as a substring against every stack frame's class name.
     */
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    /**
     * 检查vpn连接
     * @param context context
     * @return true 有
     */
    public static boolean isVpn(Context context) {
        // Uses the ConnectivityManager check rather than the interface scan in isVpnInUse.
        return hasVPN(context);
    }

    /**
     * 是否使用VPN连接
     */
    public static boolean isVpnInUse() {
        try {
            // Only interfaces whose names start with tun, pptp or ppp count, and only while they
            // are up. Any exception during enumeration results in false.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.getName().startsWith("tun") || networkInterface.getName().startsWith("pptp") || networkInterface.getName().startsWith("ppp")) {
                    if (networkInterface.isUp()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean hasVPN(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looks at the capabilities of the current default network only. Any exception is
            // logged and yields false.
            NetworkCapabilities cap = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // The network must carry VPN transport and also report internet capability, so a VPN
            // without internet access gives false.
            return cap.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            ZGLog.d(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * Xposed框架判断，通过主动抛出异常并检查调用栈
     */
    public static boolean isXposedExistByThrow() {
        try {
            // Throwing and catching here captures the current call stack without any other side
            // effect.
            throw new Exception("gg");
        } catch (Exception e) {
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                // If any frame belongs to the bridge class, the current call chain passes through
                // it.
                if (stackTraceElement.getClassName().contains(XPOSED_BRIDGE)) {
                    return true;
                }
            }
        }
        return false;
    }

    //Returns GMT offset in hours/Time zone id - e.g. GMT 8/Asia/Shanghai
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The raw offset is in milliseconds and integer division truncates, so +8h (28,800,000 ms)
        // gives "GMT 8" and +5:30 (19,800,000 ms) gives "GMT 5". Daylight saving is not included.
        String offset = "GMT " + ((tz.getRawOffset() / 3600) / 1000);
        return offset + "/" +  tz.getID();
    }

    public static boolean isXposed() {
        return isXposedExistByThrow();
    }

    public static boolean isFrida() {
        // Delegates to AntiFridaUtils' process-maps check.
        return AntiFridaUtils.INSTANCE.checkFridaByProcessMaps();
    }

    public static boolean isMagisk() {
        // Always reports false; no check is performed.
        return false;
    }

    public static String getMfr() {
        // Lowercases with the default locale.
        return Build.MANUFACTURER.toLowerCase();
    }
}

/*
 * Static device-query and device-action methods, each public one taking a Context and a String and
 * either returning a string or acting on the device. Results take three forms: plain values,
 * "1"/"0" flags built by convertStr, and JSON text. Many methods ignore the String argument, while
 * others read it as a number, a path-like argument or JSON. The only shared state is the
 * signal-strength callback, which is built once and reused so that every signal result is
 * forwarded as a JNIEvent.
 */
package com.lannoria.game.enginejni.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.signalStrength.IGetsignalStrengthCallBack;
import com.lannoria.game.signalStrength.ZGSignalStrength;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.AppUtils;
import com.melrevo.widget.XToast;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEX {

    public static final String TAG = "DeExt";

    /**
     * Left null until the first getSignalStrengthInfo call, then reused by every later call.
     */
    private static IGetsignalStrengthCallBack iGetsignalStrengthCallBack;

    public static String getDeviceId(Context context, String params) {
        // Until the agreement has been accepted, no identifier is computed and the caller gets an
        // empty string.
        if (PromptAgreement.hasAgreement()) {
            return ZGAndroidUtils.matchUserTag(context, ZGActivityLifecycle.isApplicationInForegroundStop());
        }
        return "";
    }

    public static String getApkVersion(Context context, String params) {
        return String.valueOf(AndroidUtils.getVersionCode(context));
    }

    public static String getDeviceName(Context context, String params) {
        return android.os.Build.MODEL;
    }

    public static String getDeviceMemory(Context context, String params) {
        // If any put throws, the exception is only printed, and the keys added before it are still
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put("totalRunMemory", AndroidUtils.getTotalMemory(context));
            json.put("availRunMemory", AndroidUtils.getAvailMemory(context));
            json.put("runMemory", AndroidUtils.getUsedMemory(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void setScreenOn(Context context, String params) {
        // Null or empty params are ignored, "0" clears and "1" keeps the screen bright, and other
        // numbers do nothing. Text that is not a number makes parseInt throw NumberFormatException
        // out of this method.
        if (!TextUtils.isEmpty(params)) {
            if (Integer.parseInt(params) == 0) {
                AndroidUtils.cleanBright(context);
            } else if (Integer.parseInt(params) == 1) {
                AndroidUtils.keepBright(context);
            }
        }
    }

    public static String getDisplayLanguage(Context context, String params) {
        return Locale.getDefault().getDisplayLanguage();
    }

    public static String getOSVersion(Context context, String params) {
        // For example, SDK_INT 33 gives "android33".
        return "android" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getDisplayMetrics(Context context, String params) {
        // Casts the context to Activity, so any other kind of Context throws ClassCastException.
        // The first two array elements are joined, so {1080, 2340} becomes "1080x2340".
        int[] screen = AndroidUtils.getScreenWH((Activity) context);
        return screen[0] + "x" + screen[1];
    }

    public static String getStorageAvailableBytes(Context context, String params) {
        // params is passed unchanged to getFreeBytes, and the number it returns is turned into a
        // decimal string.
        return String.valueOf(AndroidUtils.getFreeBytes(params));
    }

    public static String getTime(Context context, String params) {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getFormatTime(Context context, String params) {
        // Time only, with no date part, in the default locale's format.
        return DateFormat.getTimeInstance().format(new Date());
    }

    public static String isConnected(Context context, String params) {
        boolean isConnected = AndroidUtils.isConnected(context);
        // When there is no connection this returns null, not "0", unlike isWifiConnected, which
        // always returns "1" or "0".
        return isConnected ? "connected" : null;
    }

    public static String isWifiConnected(Context context, String params) {
        return convertStr(AndroidUtils.isWifiConnected(context));
    }

    public static String getNetworkTypeName(Context context, String params) {
        return AndroidUtils.getNetworkTypeName(context);
    }

    public static String isVibrate(Context context, String params) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            // Normal and vibrate ringer modes both give "1". Silent mode, or a missing
            // AudioManager, gives "0".
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                return convertStr(true);
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                return convertStr(true);
            }
        }
        return convertStr(false);
    }

    public static void showToast(Context context, String params) {
        XToast.showToast(context, params);
    }

    public static void setPrimaryClip(Context context, String params) {
        AndroidUtils.setPrimaryClip(context, params);
    }

    public static String getBatteryLevel(Context context, String params) {
        ZGJsonBuilder builder = new ZGJsonBuilder();
        String resultJsonStr;
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage, so data holds a
            // value such as 87 next to ret "1".
            int batteryValue = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            ZGLog.d(TAG, "batteryValue = " + batteryValue);
            resultJsonStr = builder.add("ret", "1").add("msg", "get batteryValue success").add("data",
                    batteryValue).build().toString();
        } else {
            // Without a BatteryManager the reply has ret "0" and an empty data string, so callers
            // should check ret before reading data.
            resultJsonStr = builder.add("ret", "0").add("msg", "get batteryValue error: version not support").add(
                    "data", "").build().toString();
        }
        return resultJsonStr;
    }


    public static void getSignalStrengthInfo(Context context, String params){
        if (iGetsignalStrengthCallBack == null) {
            iGetsignalStrengthCallBack = new IGetsignalStrengthCallBack() {
                @Override
                public void onEvent(JSONObject signalInfo) {
                    JNIEvent.onEvent(JNIEvent.ON_SIGNALSTRENGTH_CALLBACK, signalInfo.toString());
                }
            };
        }

        // Returns nothing itself. Any result later arrives in onEvent and is sent as
        // ON_SIGNALSTRENGTH_CALLBACK with the JSON text.
        ZGSignalStrength.getInstance().getSignalStrength(iGetsignalStrengthCallBack);
    }

    public static String getScreenShape(Context context, String params) {
        // String concatenation turns whatever getScreenShapeNew returns into its text form.
        return "" + AndroidUtils.getScreenShapeNew(context);
    }

    public static void judgeSettingsPermission(Context context, String params) {
        try {
            // Expects JSON such as {"type":"notification"}. Other types do nothing, and bad JSON
            // is caught and printed.
            JSONObject json = new JSONObject(params);
            String type = json.optString("type");
            if ("notification".equals(type)) {
                AppUtils.settingsNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String showWifiNetSetting(Context context, String params) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // startActivity can throw, for example when no activity handles the action. The catch
            // turns that into a code 0 reply.
            context.startActivity(intent);
            JSONObject successJson = new JSONObject();
            successJson.put("code", 1);
            successJson.put("reason", "");
            // Success is {"code":1,"reason":""}.
            return successJson.toString();
        } catch (Exception e) {
            try {
                JSONObject errorJson = new JSONObject();
                errorJson.put("code", 0);
                errorJson.put("reason", e.toString());
                return errorJson.toString();
            } catch (Exception ioe) {
            }
            // An empty string comes back only if building the error JSON itself failed.
            return "";
        }
    }

    public static void changeOrientation(Context context, String params) {
        // Requesting an orientation needs an Activity, so any other context is only logged.
        if(context instanceof Activity) {
            String orientation = "";
            try {
                JSONObject paramsObj = new JSONObject(params);
                // If params is bad JSON, orientation stays "" and falls through to the default
                // branch, where it is logged.
                orientation = paramsObj.optString("orientation");
            } catch (JSONException e) {
                e.printStackTrace();
                ZGLog.i(TAG, "changeOrientation, params error: "+params);
            }
            // Lower-casing lets "Portrait" or "LANDSCAPE" match the cases below.
            orientation = orientation.toLowerCase(Locale.getDefault());
            switch (orientation) {
                case "portrait":
                    // A request is made only when the current configuration differs, so a screen
                    // already in portrait is left alone.
                    if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
                        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case "landscape":
                    if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
                default:
                    ZGLog.i(TAG, "changeOrientation: orientation is " + orientation);
                    break;
            }
        }else {
            ZGLog.i(TAG, "changeOrientation error, context is not Activity");
        }
    }

    public static String getApkVersionName(Context context, String params) {
        return AndroidUtils.getVersionName(context);
    }
    // #### 私有方法 ####

    private static String convertStr(boolean condition) {
        // Shared by the flag-returning methods: true gives "1" and false gives "0".
        return condition ? "1" : "0";
    }

}

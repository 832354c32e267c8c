/*
 * Reports the device's network type and signal quality to one callback as a JSONObject.
 * getSignalStrength picks the path: with no network it answers at once with netType only, and on
 * Wi-Fi it adds a 1–5 level and the link speed and answers at once. On mobile it adds a speed
 * label and registers a PhoneStateListener, and that listener's signal-strength events deliver the
 * cellular level later. The callback, dataJson and the last known values live in one lazily
 * created instance, so each call replaces the callback and the object that later listener events
 * write into.
 */
package com.lannoria.game.signalStrength;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGSignalStrength {
    private String cellularSpeed;
    private int lastLevel = 0;
    private Context mApp;
    private JSONObject dataJson;
    private JSONObject resultJson;
    private boolean hasAddListener = false;
    PhoneStateListener mPhoneStateListener;
    private TelephonyManager telephonyManager;
    private IGetsignalStrengthCallBack mCallBack;
    private static ZGSignalStrength sInstance;
    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls build only
     * one instance.
     */
    public static synchronized ZGSignalStrength getInstance() {
        if (sInstance == null) {
            sInstance = new ZGSignalStrength();
        }
        return sInstance;
    }
    private ZGSignalStrength() {
        ZGLog.i("ward","Thread:" + Thread.currentThread().getName());
        ThreadUtils.runOnMainThread(()-> {
            ZGLog.i("ward","runOnMainThread:" + Thread.currentThread().getName());
            mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    try {
                        Object obj = signalStrength.getClass().getMethod("getLteLevel")
                                .invoke(signalStrength);
                        int lteLevel = 0;
                        if (obj instanceof Integer) {
                            lteLevel = (int) obj;
                        }
                        obj = signalStrength.getClass().getMethod("getEvdoLevel")
                                .invoke(signalStrength);
                        int EvdoLevel = 0;
                        if (obj instanceof Integer) {
                            EvdoLevel = (int) obj;
                        }
                        obj = signalStrength.getClass().getMethod("getCdmaLevel")
                                .invoke(signalStrength);
                        int CdmaLevel = 0;
                        if (obj instanceof Integer) {
                            CdmaLevel = (int) obj;
                        }
                        obj = signalStrength.getClass().getMethod("getGsmLevel")
                                .invoke(signalStrength);
                        int GsmLevel = 0;
                        if (obj instanceof Integer) {
                            GsmLevel = (int) obj;
                        }
                        // Only needed if no getSignalStrength call has created an object yet;
                        // otherwise the level goes into the object the field holds now, which
                        // carries that call's netType and cellularSpeed.
                        if (dataJson == null) {
                            dataJson = new JSONObject();
                        }
                        // Reported levels are raw levels plus one, so LTE 0 becomes 1 and LTE 4
                        // becomes 5. The strongest raw level is reported: with LTE 2 and GSM 3 the
                        // report is 4.
                        lastLevel = lteLevel+1;
                        // Ties favour LTE because each test compares against it with a strict "<";
                        // among the others, EVDO beats CDMA and CDMA beats GSM on equal values.
                        // With LTE 1, EVDO 2, CDMA 2 and GSM 0 the EVDO branch gives 3.
                        if (lteLevel < EvdoLevel && EvdoLevel >= Math.max(CdmaLevel, GsmLevel)) {
                            lastLevel = EvdoLevel+1;
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        } else if (lteLevel < CdmaLevel && CdmaLevel >= GsmLevel) {
                            lastLevel = CdmaLevel+1;
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        } else if (lteLevel < GsmLevel){
                            lastLevel = GsmLevel+1;
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        } else {
                            dataJson.putOpt("cellularSignalLevel", lastLevel);
                            if (mCallBack != null) {
                                mCallBack.onEvent(dataJson);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        });
    }
    /**
     * Stores the callback and builds a fresh dataJson, then reports once for no network or Wi-Fi.
     * For mobile it reports nothing here: reports come only from later listener events.
     * hasAddListener makes the listener register with the TelephonyManager only on the first
     * mobile call.
     */
    public void getSignalStrength(IGetsignalStrengthCallBack callBack) {
        mCallBack = callBack;
        mApp = ZGSDKBase.getInstance().getApplicationContext();
        int netWorkType = NetUtils.getNetworkType(mApp);
        try {
            // A new object per call keeps keys from an earlier call, such as a previous
            // wifiSignalLevel, out of this report.
            dataJson = new JSONObject();
            if (netWorkType == NetUtils.NETWORK_NONE) {
                dataJson.putOpt("netType", NetUtils.NETWORK_NONE);
                resultJson = dataJson;
                if (mCallBack != null) {
                    mCallBack.onEvent(dataJson);
                }
            } else if (netWorkType == NetUtils.NETWORK_WIFI) {
                dataJson.putOpt("netType", NetUtils.NETWORK_WIFI);
                resultJson = getWifiSignalStrength(dataJson);
                if (mCallBack != null) {
                    mCallBack.onEvent(resultJson);
                }
            } else {
                dataJson.putOpt("netType",NetUtils.NETWORK_MOBILE);
                telephonyManager = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
                // A failing listen is only logged and leaves hasAddListener false, so the next
                // mobile call tries again.
                ThreadUtils.runOnMainThread(()->{
                    getCellularSpeed();
                    try {
                        if (!hasAddListener) {
                            telephonyManager.listen(mPhoneStateListener, android.telephony.PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            hasAddListener = true;
                        }

                    } catch (Exception e) {
                        ZGLog.e("ward", e.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getCellularSpeed() {
        // Without READ_PHONE_STATE the report simply lacks cellularSpeed.
        if (!PermissionUtils.hasPermissions(ZGSDKBase.getInstance().getApplicationContext(),Manifest.permission.READ_PHONE_STATE)){
            return;
        }
        int networkType = telephonyManager.getNetworkType();
        try {
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                cellularSpeed = "4G";
                dataJson.putOpt("cellularSpeed", "4G");
            } else if(networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_1xRTT || networkType == TelephonyManager.NETWORK_TYPE_IDEN || networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_GSM){
                dataJson.putOpt("cellularSpeed", cellularSpeed);
            } else {
                // Every other type, unknown ones included, is labelled 3G.
                cellularSpeed = "3G";
                dataJson.putOpt("cellularSpeed", "3G");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds keys to the passed object and returns it; if getConnectionInfo gives null, the object
     * comes back with only netType.
     */
    private JSONObject getWifiSignalStrength(JSONObject dataJson) {
        WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // calculateSignalLevel with 5 levels gives 0 to 4, shifted to 1 to 5 like the cellular
            // scale; for example level 3 is reported as 4.
            int wifiLevel = WifiManager.calculateSignalLevel(info.getRssi(), 5);
            int speed = info.getLinkSpeed();
            try {
                dataJson.putOpt("wifiSignalLevel", wifiLevel + 1);
                dataJson.putOpt("wifiSpeed", speed + "Mbps");
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return dataJson;
    }
}

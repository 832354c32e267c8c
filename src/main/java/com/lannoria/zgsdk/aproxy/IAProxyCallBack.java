/*
 * One callback for every ad operation. What code means depends on which call reported it, and data
 * is typed as Object, so a receiver checks its type before casting.
 */
package com.lannoria.zgsdk.aproxy;

import org.json.JSONObject;

/**
 * Ad result. checkAdState: code 1 ready. displayAd: 0 loaded, 1 shown, 3 closed, 4 clicked,
 * others failed. callbackExtra (never null) holds placementId, placementSubId and callbackExtra;
 * data is a JSONObject with adEventCode, msg and serialNum.
 */
public interface IAProxyCallBack {
    void onFinish(int code, int placementType, JSONObject callbackExtra, Object data);
}

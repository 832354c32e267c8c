/*
 * Single-method callback that receives one signal reading as a JSON object.
 */
package com.lannoria.game.signalStrength;

import org.json.JSONObject;

/**
 * Signal reading: netType 1 none, 2 Wi-Fi, 3 cellular, with the levels measured.
 */
public interface IGetsignalStrengthCallBack {
    void onEvent(JSONObject signalInfo);
}

/*
 * Holds process-wide engine state: the GameSDKJava given to setGameSDKJava, from which
 * getGameEngine reads the engine that JNIDefine and JNIEvent forward to, the CanNotify flag, and
 * an engineVersion JSON filled once at class load. Until setGameSDKJava runs, getGameEngine logs
 * and returns null, so each forwarding call falls back to logging.
 */
package com.lannoria.game.enginejni;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.game.GameEngine;
import com.lannoria.game.GameSDKJava;

import org.json.JSONObject;

public class EngineConfig {
    public static final String TAG = "EngineConfig";

    public static int mEngineType;


    private static GameSDKJava mGameSDKJava;

    public static GameEngine getGameEngine() {
        if (mGameSDKJava == null) {
            Log.e("engine", "引擎初始化异常");
            return null;
        }

        return mGameSDKJava.getGameEngine();
    }

    public static GameSDKJava getGameSDKJava() {
        return mGameSDKJava;
    }

    public static void setGameSDKJava(GameSDKJava gameSDKJava) {
        mGameSDKJava = gameSDKJava;
    }

    public static boolean CanNotify = false;

    public static JSONObject engineVersion = new JSONObject();

    static {
        // Each engine class is loaded and built by its no-arg constructor. A version string must
        // split on "_" into exactly two parts: "A_3" gives the entry "A":"3", while "A_3_1" adds
        // nothing. Catching Error too keeps linkage failures, not only a missing class, from
        // failing class initialisation.
        try {
            GameEngine unity3dEngine = (GameEngine) Class.forName("com.lannoria.basic.Unity3dEngine").newInstance();
            String engineVersionString = unity3dEngine.engineVersion();
            if (!TextUtils.isEmpty(engineVersionString) && engineVersionString.split("_").length == 2) {
                engineVersion.put(engineVersionString.split("_")[0],engineVersionString.split("_")[1]);
            }
        } catch (Exception | Error e) {
            Log.i(TAG, "not found Unity3dEngine");
        }

        try {
            GameEngine cocos2d35Engine = (GameEngine) Class.forName("com.lannoria.basic.Cocos2d35Engine").newInstance();
            String engineVersion2 = cocos2d35Engine.engineVersion();
            if (!TextUtils.isEmpty(engineVersion2) && engineVersion2.split("_").length == 2) {
                engineVersion.put(engineVersion2.split("_")[0], engineVersion2.split("_")[1]);
            }
        } catch (Exception | Error e) {
            Log.i(TAG, "not found Cocos2d35Engine");
        }
    }
}

/*
 * Engine adapter that GameActivity passes to GameSDKJava. Constructing it has a process-wide side
 * effect: it sets the static EngineConfig engine type to U3D_JNI. Its onCreate and onDestroy act
 * on static platform state rather than on their activity argument.
 */
package com.lannoria.basic;

import android.app.Activity;
import android.content.Intent;

import com.lannoria.game.GameEngine;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.game.enginejni.EngineType;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;

/**
 * Routes GameEngine calls to static LannoRiaPlatformUnity methods. initEngine, onResume and
 * onNewIntent do nothing.
 */
public class Unity3dEngine extends GameEngine {
    /**
     * The activity given at construction; onCreate uses it instead of the activity argument it
     * receives.
     */
    private ZGUnityPlayerActivity mActivity;

    @Override
    public void initEngine() {
    }

    @Override
    public void onResume(Activity activity) {
    }

    public Unity3dEngine(ZGUnityPlayerActivity activity) {
        this.mActivity = activity;
        EngineConfig.mEngineType = EngineType.U3D_JNI;
    }

    @Override
    public void onCreate(Activity activity) {
        // Points the platform's static context at the constructing activity, the same assignment
        // ZGUnityPlayerActivity makes in its own onCreate.
        LannoRiaPlatformUnity.mContext = this.mActivity;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroying the engine ends the whole app through ZGActivityLifecycle rather than
        // releasing engine state.
        ZGActivityLifecycle.getInstance().killApp();
    }

    @Override
    public void engineOrange(String data) {
        LannoRiaPlatformUnity.pay(data);
    }

    @Override
    public void engineOnEvent(int event, String data) {
        LannoRiaPlatformUnity.onEvent(event, data);
    }

    @Override
    public void engineAction(int action, String data) {
        LannoRiaPlatformUnity.action(action, data);
    }

    @Override
    public void onOrangeBack(int code, String data) {
        LannoRiaPlatformUnity.onPayBack(code, data);
    }

    @Override
    public void onLoginBack(int code, String data) {
        LannoRiaPlatformUnity.onLoginBack(code, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }
}

/*
 * Per-activity SDK wiring. The constructor registers the instance with EngineConfig and builds the
 * main-thread handler and the loading helper, and the activity then forwards each callback here.
 * onCreate has to come first. It starts the engine, then paths, launch timing, lifecycle fan-out,
 * SDK init and the loading dialog, and it subscribes to the onGameData bus, which onDestroy
 * unsubscribes. Pause, restart and stop post a JNIEvent after LifeCycleManager has run; resume
 * also notifies the engine before posting its event.
 */
package com.lannoria.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.sdk.SequentialHandler;
import com.lannoria.game.utils.LoadingHelper;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.sdkcompose.PathManager;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * The SDK hub of the game activity: registers itself as the engine bridge, starts the engine and
 * the SDK, shows the loading overlay, hands every activity callback to LifeCycleManager, and
 * passes game data pushed to the SDK on to the engine as actions.
 */
public class GameSDKJava {

    private static final String TAG = "GameSDKJava";

    private final Activity mActivity;
    private final GameEngine mGameEngine;
    /**
     * Read only in onCreate, where it picks the loading dialog's image.
     */
    private final boolean mShowLoading;
    private final SequentialHandler mSequHandler;
    private final LoadingHelper mLoadingHelper;

    /**
     * Registered with observeForever, it has no lifecycle owner. It stays subscribed, and keeps
     * this instance reachable from the bus, until onDestroy removes it.
     */
    private final Observer<Object> mGameDataObserver = data -> {
        // Anything but a JSONObject, null included, is ignored. A JSON without actionId or msg is
        // sent as action 0 with an empty string.
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : null;
        if (json != null) {
            JNIDefine.onAction(json.optInt("actionId"), json.optString("msg"));
        }
    };

    /**
     * @param showLoading true keeps the loading layout's own image, false shows the landscape one
     */
    public GameSDKJava(Activity activity, GameEngine engine, boolean showLoading) {
        mActivity = activity;
        mGameEngine = engine;
        mShowLoading = showLoading;
        // Bound to the main looper, so work posted through this handler runs on the UI thread
        // whichever thread posts it.
        mSequHandler = new SequentialHandler(activity, Looper.getMainLooper());
        mLoadingHelper = new LoadingHelper(activity);
        // Registration happens in the constructor, before onCreate, so EngineConfig can reach this
        // instance as soon as it exists.
        EngineConfig.setGameSDKJava(this);
    }

    public GameEngine getGameEngine() {
        return mGameEngine;
    }

    public SequentialHandler getSequHandler() {
        return mSequHandler;
    }

    public LoadingHelper getLoadingHelper() {
        return mLoadingHelper;
    }

    public void onCreate(Activity activity) {
        // The engine hooks run before any SDK setup, and ZGSDK.init runs after LifeCycleManager
        // has seen onCreate.
        mGameEngine.onCreate(activity);
        mGameEngine.initEngine();
        PathManager.getInstance().init(activity);
        LaunchTimeManager.gameActivity();
        LifeCycleManager.getInstance().onCreate(activity);
        // The init outcome is only logged; the loading dialog is shown without waiting for it.
        ZGSDK.getInstance().init(activity, (code, msg) -> ZGLog.d(TAG, "init " + code + " " + msg));
        mLoadingHelper.showLoadingDialog(mShowLoading);
        // Because this uses observeForever, delivery goes on while the activity is paused or
        // stopped.
        LiveEventBus.get("onGameData").observeForever(mGameDataObserver);
    }

    public void onStart(Activity activity) {
        LifeCycleManager.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        LifeCycleManager.getInstance().onResume(activity);
        // On resume the SDK listeners run first, then the engine, and only then is the resume
        // event posted to the engine.
        mGameEngine.onResume(activity);
        JNIEvent.onEvent(JNIEvent.RESUME_NOTIFY, "");
    }

    public void onRestart(Activity activity) {
        LifeCycleManager.getInstance().onRestart(activity);
        JNIEvent.onEvent(JNIEvent.HOME_BACK_NOTIFY, "");
    }

    public void onPause(Activity activity) {
        LifeCycleManager.getInstance().onPause(activity);
        JNIEvent.onEvent(JNIEvent.PAUSE_NOTIFY, "");
    }

    public void onStop(Activity activity) {
        LifeCycleManager.getInstance().onStop(activity);
        JNIEvent.onEvent(JNIEvent.HOME_LEAVE_NOTIFY, "");
    }

    public void onDestroy(Activity activity) {
        // The bus observer is removed first, so no game data reaches JNIDefine while the listeners
        // and the engine are torn down.
        LiveEventBus.get("onGameData").removeObserver(mGameDataObserver);
        LifeCycleManager.getInstance().onDestroy(activity);
        mGameEngine.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LifeCycleManager.getInstance().onNewIntent(activity, intent);
        mGameEngine.onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LifeCycleManager.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LifeCycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LifeCycleManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LifeCycleManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Touches are not used by the SDK.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}

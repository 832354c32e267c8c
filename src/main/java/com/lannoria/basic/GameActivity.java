package com.lannoria.basic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lannoria.game.GameSDKJava;

/**
 * Forwards each lifecycle and input callback to GameSDKJava, after the superclass handles it.
 */
public class GameActivity extends ZGUnityPlayerActivity {
    private GameSDKJava mGameSdk;

    @Override
    protected void onCreate(Bundle bundle) {
        // The SDK and engine are built before super.onCreate, so EngineConfig.mEngineType is
        // already 2 when the Unity activity starts. The SDK's own onCreate runs last.
        this.mGameSdk = new GameSDKJava(this, new Unity3dEngine(this), true);
        super.onCreate(bundle);
        this.mGameSdk.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mGameSdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mGameSdk.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.mGameSdk.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mGameSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mGameSdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mGameSdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mGameSdk.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Reapplied on every focus change, whether focus was gained or lost, before the SDK is
        // told.
        getWindow().getDecorView().setSystemUiVisibility(5894);
        this.mGameSdk.onWindowFocusChanged(this, z);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        this.mGameSdk.onActivityResult(this, i, i2, intent);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        this.mGameSdk.onRequestPermissionsResult(this, i, strArr, iArr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The SDK sees every touch before normal dispatch. Its result does not affect the return
        // value.
        this.mGameSdk.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mGameSdk.onConfigurationChanged(this, configuration);
    }
}

/*
 * Unity host activity that builds a GameSDKJava around a Unity3dEngine and forwards each
 * lifecycle, result, configuration and input callback to it. Every forward happens after the
 * superclass handler has run, except for touch events. The SDK receives this activity on each
 * call, so it always acts on the activity that currently hosts the game.
 */
package com.lannoria.basic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lannoria.game.GameSDKJava;

public class GameActivity extends ZGUnityPlayerActivity {
    private GameSDKJava mGameSdk;

    @Override
    protected void onCreate(Bundle bundle) {
        // Built before super.onCreate so the SDK exists, and the engine type is set, before the
        // superclass runs. mGameSdk.onCreate follows after the superclass has set the platform's
        // static context to this activity.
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applies the same fixed system UI visibility flags on every focus change, gained or lost,
        // before the SDK is told.
        getWindow().getDecorView().setSystemUiVisibility(5894);
        this.mGameSdk.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.mGameSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.mGameSdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The SDK sees each touch before the view hierarchy does, but it cannot consume the touch,
        // because the return value always comes from super.
        this.mGameSdk.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mGameSdk.onConfigurationChanged(this, configuration);
    }
}

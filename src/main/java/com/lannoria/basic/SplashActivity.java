/*
 * Launcher activity that gives its ZGSplashActivity base an explicit intent for GameActivity
 * through buildGameIntent.
 */
package com.lannoria.basic;

import android.content.Intent;

import com.lannoria.game.ZGSplashActivity;

/**
 * The app's launcher: the privacy agreement, then the game screen.
 */
public class SplashActivity extends ZGSplashActivity {

    @Override
    protected Intent buildGameIntent() {
        return new Intent(this, GameActivity.class);
    }
}

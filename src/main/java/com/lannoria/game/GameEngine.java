/*
 * Abstract bridge each game engine implements. GameSDKJava drives onCreate, initEngine, onResume,
 * onNewIntent and onDestroy from the activity. The other abstract methods carry codes and string
 * data to the engine. Only engineVersion has a body.
 */
package com.lannoria.game;

import android.app.Activity;
import android.content.Intent;

/**
 * The game engine bridge: the activity's lifecycle goes in, and login, pay, event and action
 * results go out to the engine.
 */
public abstract class GameEngine {

    /**
     * GameSDKJava calls this right after the engine's onCreate, so the activity hook has always
     * run first.
     */
    public abstract void initEngine();

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void engineOrange(String data);

    public abstract void engineOnEvent(int event, String data);

    public abstract void engineAction(int action, String data);

    public abstract void onOrangeBack(int code, String data);

    public abstract void onLoginBack(int code, String data);

    /**
     * "name_version", or "" when the engine does not tell.
     */
    public String engineVersion() {
        return "";
    }
}

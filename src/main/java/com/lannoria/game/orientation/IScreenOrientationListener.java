/*
 * Callback that receives the sensor's orientation code each time it changes.
 */
package com.lannoria.game.orientation;

/**
 * Screen orientation from the sensor: 1 to 4, one per quarter turn.
 */
public interface IScreenOrientationListener {
    void onScreenOrientaionChanged(int type);
}
